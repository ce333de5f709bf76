/*
 * Stand-in for the UC game SDK (sign-in and billing service), not the vendor's code: marks a
 * receiver method as the handler of one SDK event. Numbers used: 1 init ok, 2 init failed, 4 login
 * ok (session id), 5 login failed, 7 pay ok (Bundle "response"), 8 pay failed, 15 exit confirmed,
 * 16 exit cancelled.
 */
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
	int event();
}
