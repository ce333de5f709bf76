/*
 * Stand-in for the UC pay SDK (sign-in and billing service), not the vendor's code: the pay
 * environment calls are only logged; payments themselves go through the stand-in
 * cn.uc.gamesdk.UCGameSdk.pay.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class SDKCore {

	public static void registerEnvironment(Application application) {
		Log.i("SDKCore", "stand-in registerEnvironment " + application);
	}

	public static void exitSDK(Activity activity) {
		Log.i("SDKCore", "stand-in exitSDK " + activity);
	}
}
