/*
 * Stand-in for the NGA ad SDK (an ad service), not the vendor's code: holds the load listener of
 * reward video ads.
 */
package cn.sirius.nga.ad;

public interface NGAdBase {

	interface RewardVideoAdListener {
		void onError(int code, String message);

		void onRewardVideoAdLoad(NGRewardVideoAd ad);

		void onRewardVideoCached(NGRewardVideoAd ad);
	}
}
