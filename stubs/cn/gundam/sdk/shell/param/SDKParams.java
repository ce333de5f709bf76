/*
 * Stand-in for the UC game SDK (sign-in and billing service), not the vendor's code: named
 * parameters handed to initSdk/pay/login/exit.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams {

	private final HashMap<String, Object> mMap = new HashMap<String, Object>();

	public SDKParams put(String key, Object value) {
		mMap.put(key, value);
		return this;
	}

	public Object get(String key) {
		return mMap.get(key);
	}
}
