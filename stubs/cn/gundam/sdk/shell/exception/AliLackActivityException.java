/*
 * Stand-in for the UC game SDK (sign-in and billing service), not the vendor's code: thrown when a
 * call that needs an Activity gets none.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
	public AliLackActivityException(String message) {
		super(message);
	}
}
