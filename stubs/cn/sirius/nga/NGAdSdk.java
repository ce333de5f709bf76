/*
 * Stand-in for the NGA ad SDK (an ad service), not the vendor's code. It runs the callbacks the
 * caller registers, posted on the main looper: init -> success, start -> success, a reward video
 * load -> onRewardVideoAdLoad then onRewardVideoCached with a new NGRewardVideoAd. While the test
 * switch setTestLoadFails(true) is on, loads answer onError instead ("no ad ready").
 */
package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.config.AdPlacement;
import cn.sirius.nga.config.NGAdConfig;

public class NGAdSdk {

	private static final String TAG = "NGAdSdk";

	public interface Callback {
		void success();

		void fail(int code, String message);
	}

	/** Returned by getAdManager(). */
	public static class AdManager {
		public AdNative createAdNative(Activity activity) {
			return new AdNative();
		}
	}

	/** Returned by AdManager.createAdNative(Activity). */
	public static class AdNative {
		public void loadRewardVideoAd(final AdPlacement placement, final NGAdBase.RewardVideoAdListener listener) {
			final boolean fail = sTestLoadFails;
			Log.i(TAG, "stand-in loadRewardVideoAd codeId == " + placement.getCodeId() + ", fail == " + fail);
			post(new Runnable() {
				@Override
				public void run() {
					if (fail) {
						listener.onError(-1, "no ad (stand-in test switch)");
						return;
					}
					NGRewardVideoAd ad = new NGRewardVideoAd();
					listener.onRewardVideoAdLoad(ad);
					listener.onRewardVideoCached(ad);
				}
			});
		}
	}

	private static final AdManager sAdManager = new AdManager();
	private static volatile boolean sTestLoadFails = false;

	/** Test switch: while true every reward video load answers onError, so no ad is ready. */
	public static void setTestLoadFails(boolean fails) {
		sTestLoadFails = fails;
	}

	public static void init(Activity activity, NGAdConfig config, final Callback callback) {
		Log.i(TAG, "stand-in init appId == " + config.getAppId());
		post(new Runnable() {
			@Override
			public void run() {
				callback.success();
			}
		});
	}

	public static void start(final Callback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.success();
			}
		});
	}

	public static AdManager getAdManager() {
		return sAdManager;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
