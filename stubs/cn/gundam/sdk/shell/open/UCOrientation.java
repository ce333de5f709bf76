/*
 * Stand-in for the UC game SDK (sign-in and billing service), not the vendor's code: screen
 * orientation of the SDK's screens.
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
	LANDSCAPE, PORTRAIT
}
