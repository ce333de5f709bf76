/*
 * initAD must run first: it stores the listener and resolves the plug-in class by name. Every
 * later call goes through Call_AdClass, which only logs while that class is unresolved. Only
 * initAD, showAD and onDestroy reach the plug-in; the other lifecycle hooks just log. A video
 * request whose plug-in call returns null is reported at once through PreparedFailed. That covers
 * a missing plug-in, a missing method and a method that throws.
 */
package brasaria.android.channels.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.lang.reflect.Method;

import brasaria.tools.android.logs.Logs;

/**
 * Static facade over the ad plug-in, the way Brasaria_Channels_Manage fronts the charging channel:
 * the plug-in class is looked up by name and its static (Activity) methods are called. Without the
 * plug-in every call only logs. Results reach the game through mBrasaria_Base_AD_CallBackListener,
 * which the plug-in calls.
 */
public class Brasaria_Base_AD {
	private final static String TAG = "Brasaria_Base_AD";
	/* 广告插件类：只有静态方法 (Activity) -> String */
	private final static String AD_CLASS = "brasaria.android.channels.ads.Brasaria_3rd_ad";

	/* 广告结果回调，由广告插件调用 */
	public static Brasaria_Base_AD_CallBackListener mBrasaria_Base_AD_CallBackListener = null;

	/**
	 * Stays null until initAD finds the plug-in, and is reset to null when a lookup fails, so a
	 * failed later initAD also stops calls to a plug-in found before.
	 */
	private static Class<?> mAdClass = null;

	public static void initAD(Activity mActivity, Brasaria_Base_AD_CallBackListener mListener)
	{
		// The listener is stored first, so callbacks from the plug-in's init chain find it.
		mBrasaria_Base_AD_CallBackListener = mListener;
		try
		{
			mAdClass = Class.forName(AD_CLASS);
		}
		catch (ClassNotFoundException e)
		{
			Logs.i("info", TAG + "--->initAD() no ad plug-in, e = " + e);
			mAdClass = null;
			return;
		}
		// The string returned by the plug-in's initAD is not used.
		Call_AdClass("initAD", mActivity);
	}

	/* type 1 插屏, type 2 激励视频 */
	public static void showAD(final Activity mActivity, final int type)
	{
		Logs.i("info", TAG + "--->showAD() type = " + type);
		// IAPInterface calls this for videos on the caller's thread, so the show always runs on the
		// UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(type == 2)
				{
					// Only null counts as failure; any non-null string, even an empty one, sends
					// no callback from here.
					if(Call_AdClass("showVideoAD", mActivity) == null && mBrasaria_Base_AD_CallBackListener != null)
					{
						mBrasaria_Base_AD_CallBackListener.PreparedFailed();
					}
				}
				else
				{
					// The plug-in has no interstitial ad, so no ad is ready for any other type.
					Logs.i("info", TAG + "--->showAD() no ad for type " + type);
					if(mBrasaria_Base_AD_CallBackListener != null)
					{
						mBrasaria_Base_AD_CallBackListener.PreparedFailed();
					}
				}
			}
		});
	}

	public static void onDestroy(Activity mActivity)
	{
		// Before initAD, or without the plug-in, this only logs.
		Call_AdClass("onDestroy", mActivity);
	}

	/* 以下生命周期广告插件无对应处理，只记录日志 */
	public static void onStart(Activity mActivity)
	{
		Logs.i("info", TAG + "--->onStart()");
	}

	public static void onRestart(Activity mActivity)
	{
		Logs.i("info", TAG + "--->onRestart()");
	}

	public static void onResume(Activity mActivity)
	{
		Logs.i("info", TAG + "--->onResume()");
	}

	public static void onPause(Activity mActivity)
	{
		Logs.i("info", TAG + "--->onPause()");
	}

	public static void onStop(Activity mActivity)
	{
		Logs.i("info", TAG + "--->onStop()");
	}

	public static void onActivityResultBrasariaPay(Activity mActivity, int requestCode, int resultCode, Intent data)
	{
		Logs.i("info", TAG + "--->onActivityResultBrasariaPay() requestCode = " + requestCode + ", resultCode = " + resultCode);
	}

	public static void onConfigurationChanged(Activity mActivity, Configuration newConfig)
	{
		Logs.i("info", TAG + "--->onConfigurationChanged()");
	}

	/* 调用广告插件的静态方法 name(Activity)，返回其结果；插件不存在或调用失败时返回 null */
	private static String Call_AdClass(String name, Activity mActivity)
	{
		if(mAdClass == null)
		{
			Logs.i("info", TAG + "--->" + name + "() mAdClass is NULL!!!");
			return null;
		}
		try
		{
			// The method is looked up by name on every call and must be a public static method
			// taking exactly one Activity; any other signature throws NoSuchMethodException, which
			// is caught below.
			Method method = mAdClass.getMethod(name, Activity.class);
			// A return value that is not a String throws ClassCastException, which is also caught,
			// giving null.
			return (String) method.invoke(null, mActivity);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logs.e("info", TAG + "--->" + name + "() is fail, e = " + e);
			return null;
		}
	}
}
