/*
 * Stand-in for the NGA ad SDK (an ad service), not the vendor's code: a loaded reward video ad.
 * No video exists; showRewardVideoAd plays the whole ad at once by posting, on the main looper,
 * onAdShow, onVideoComplete, onRewardArrived(true, 0, Bundle) and onAdClose to the interaction
 * listener. An ad is ready once loaded and no longer after it was shown or destroyed.
 */
package cn.sirius.nga.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class NGRewardVideoAd {

	public interface RewardAdInteractionListener {
		void onAdShow();

		void onAdVideoBarClick();

		void onAdClose();

		void onVideoComplete();

		void onVideoError();

		void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

		void onSkippedVideo();
	}

	public class MediationManager {
		public boolean isReady() {
			return mReady;
		}

		public void destroy() {
			mReady = false;
		}
	}

	private final MediationManager mMediationManager = new MediationManager();
	private volatile boolean mReady = true;
	private RewardAdInteractionListener mListener;

	/** Made by the stand-in loader (NGAdSdk) only. */
	public NGRewardVideoAd() {
	}

	public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
		mListener = listener;
	}

	public MediationManager getMediationManager() {
		return mMediationManager;
	}

	public void showRewardVideoAd(Activity activity) {
		mReady = false;
		final RewardAdInteractionListener listener = mListener;
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdShow();
				listener.onVideoComplete();
				listener.onRewardArrived(true, 0, new Bundle());
				listener.onAdClose();
			}
		});
	}
}
