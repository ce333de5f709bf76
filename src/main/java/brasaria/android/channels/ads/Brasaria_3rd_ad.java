/*
 * Wraps a reward-video ad SDK behind static calls that each return "success". initAD reads the app
 * and placement IDs from manifest metadata and initializes the SDK. On success it posts the SDK
 * start to the UI thread, and a successful start requests a reward video. The loaded ad is kept in
 * the shared static mNGRewardVideoAd; showVideoAD shows it when it is ready, and closing it clears
 * the field and requests another. Playback events are forwarded to the listener held in
 * Brasaria_Base_AD whenever one is set.
 */
package brasaria.android.channels.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.config.AdPlacement;
import cn.sirius.nga.config.NGAdConfig;

import brasaria.android.channels.ad.Brasaria_Base_AD;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * @ClassName	: Brasaria_3rd_ad
 * @Description	: ali广告
 *
 */
public class Brasaria_3rd_ad {
	
	public static final String Tag = "brasaria_ad";
	public static final String VER = "3.0.0.0";
	
	/**
	 * Filled by initAD from metadata. If reading fails these stay null, and the SDK config and the
	 * ad placement then receive null.
	 */
	private static String appId; //平台唯一id，用于请求广告
	private static String INTERSTITIAL_POS_ID; //插屏广告seiteId
	private static String VIDEO_POS_ID; //激励视频广告seiteId
	
	/** 激励视频广告获取到的凭证 */
	private static NGRewardVideoAd mNGRewardVideoAd;
	/** 激励视频广告是否播放完毕 */
	private static boolean isVideoCompleted;

    /**
     * 在激励视频广告请求时将会调用，包含了广告加载结果的回调
     */
    private static NGAdBase.RewardVideoAdListener mRewardVideoListener = new NGAdBase.RewardVideoAdListener() {
        @Override
        public void onError(int code, String errMsg) {
        	// A failed load is not retried here. mNGRewardVideoAd keeps its previous value, which
        	// is null after a close, so a later showVideoAD reports PreparedFailed.
        	Logs.i(Tag, "Brasaria_AD_ali mRewardVideoListener onError code= "+code+", errMsg: "+errMsg);
        }

        @Override
        public void onRewardVideoAdLoad(NGRewardVideoAd rewardVideoAd) {
        	Logs.i(Tag, "Brasaria_AD_ali mRewardVideoListener reward load success");
        	// The load and the cache callbacks both overwrite the field, so whichever arrives last
        	// is the ad that gets shown.
        	mNGRewardVideoAd = rewardVideoAd;
        }

        @Override
        public void onRewardVideoCached(NGRewardVideoAd ad) {
        	Logs.i(Tag, "Brasaria_AD_ali mRewardVideoListener reward cached success 2");
        	mNGRewardVideoAd = ad;
        }
    };

    /**
     * 在播放激励视频广告时将会调用，包含广告被关闭和播放完成的回调
     */
    private static NGRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener = new NGRewardVideoAd.RewardAdInteractionListener() {

        @Override
        public void onAdShow() {
        	Logs.i(Tag, "Brasaria_AD_ali mAdVideoListener onAdShow");
        	if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null)
        		Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.Show();
        }

        @Override
        public void onAdVideoBarClick() {
        	Logs.i(Tag, "Brasaria_AD_ali mAdVideoListener onAdVideoBarClick");
        	if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null)
        		Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.Clicked();
        }

        @Override
        public void onAdClose() {
        	Logs.i(Tag, "Brasaria_AD_ali mAdVideoListener onAdClose");
        	// The outside listener hears Closed before the field is cleared and the next ad is
        	// requested, so a show request made during that callback still sees the old ad.
        	if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null)
        		Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.Closed();
            //重新请求一个激励视频广告
        	mNGRewardVideoAd = null;
        	loadRewardVideoAd();
        }

        @Override
        public void onVideoComplete() {
            //播放完成
        	Logs.i(Tag, "Brasaria_AD_ali mAdVideoListener onVideoComplete");
        }

        @Override
        public void onVideoError() {
            //播放出错
        	Logs.i(Tag, "Brasaria_AD_ali mAdVideoListener onVideoError");
        	// Stops the indicator that loadsplashad may have shown; this is the only stop_Loading
        	// call in this class.
        	Brasaria_Loading.stop_Loading();
        	if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null)
        		Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.PreparedFailed();
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        	//获取到播放激励，代表已经播放完成
        	Log.i(Tag, "Brasaria_AD_ali mAdVideoListener onRewardArrived... ="+isRewardValid);
        	// Only a valid reward reaches the listener, and it arrives as VideoClosed; an invalid
        	// reward is just logged.
        	if (isRewardValid) {
        		if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null)
        			Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.VideoClosed();
			}
        }

        @Override
        public void onSkippedVideo() {
        	//播放过程中点跳过
        	Log.i(Tag, "Brasaria_AD_ali mAdVideoListener onSkippedVideo...");
        }
    };

	/**
	 * @Description	: 获取初始化信息
	 * @param mActivity
	 * @return
	 */
	public static String initAD(Activity mActivity) {
		Logs.i(Tag, "Brasaria_AD_ali, initAD...");
		
		try {
			// A missing key, or a value shorter than eight characters, throws here and is only
			// logged. Fields assigned before the failure keep their new values and the rest stay
			// as they were. For example, substring(8) on "abcdefgh12" keeps "12".
			ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			appId = appInfo.metaData.getString("ad_appId").substring(8);
			INTERSTITIAL_POS_ID = appInfo.metaData.getString("INTERSTITIAL_POS_ID").substring(8);
			VIDEO_POS_ID = appInfo.metaData.getString("VIDEO_POS_ID").substring(8);
	    } catch (Exception e) {
	    	Logs.e(Tag, "Brasaria_AD_ali, readmeta is fail, e == "+e);
	    }
		
		Logs.i(Tag, "Brasaria_AD_ali initAD, INTERSTITIAL_POS_ID == "+INTERSTITIAL_POS_ID+", VIDEO_POS_ID == "+VIDEO_POS_ID+", appId == "+appId);
		
		try {
			// SDK init runs even when the metadata read failed, so appId may be null here.
			NGAdConfig adConfig = new NGAdConfig.Builder()
		            .setAppId(appId)
		            .build();

		    NGAdSdk.init(mActivity, adConfig, new NGAdSdk.Callback() {

		        @Override
		        public void success() {
		        	Logs.i(Tag, "ali ad sdk init success...");
		        	// The chain is init success, then startAd, then start success, then
		        	// loadRewardVideoAd. A failure at either step ends the chain with only a log
		        	// line.
		        	startAd();
		        }

		        @Override
		        public void fail(int code, String msg) {
		        	Logs.i(Tag, "ali ad sdk init fail code ="+code+", msg="+msg);
		        }

		    });
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_AD_ali, initAD is fail, e == "+e);
		}
		
		// Returns "success" whatever happened above, so a caller cannot detect an init failure
		// from the result.
		return "success";
	}
	
	/**
	 * @Description	: 显示SplashAD
	 * @param mActivity
	 * @return
	 */
	public static String showSplashAD(Activity mActivity) {
		Logs.i(Tag, "Brasaria_AD_ali, showSplashAD...");

		// Only shows a loading indicator; no splash ad is requested.
		loadsplashad(mActivity);
		
		return "success";
    }
	
	/**
	 * @Description	: 显示视频广告
	 * @param mActivity
	 * @return
	 */
	public static String showVideoAD(Activity mActivity) {
		Logs.i(Tag, "Brasaria_AD_ali, showVideoAD...");
		
		loadvideoad(mActivity);
		
		return "success";
    }

    private static void startAd() {
        // Requires Brasaria_Entry_Model.mActivity to be set, since the start call is posted to its
        // UI thread.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NGAdSdk.start(new NGAdSdk.Callback() {
                    @Override
                    public void success() {
                    	Logs.i(Tag, "ali ad sdk start success...");
                        loadRewardVideoAd();
                    }

                    @Override
                    public void fail(int code, String msg) {
                    	Logs.i(Tag, "ali ad sdk start fail code ="+code+", msg="+msg);
                    }
                });
            }
        });
    }
    
    private static void loadRewardVideoAd() {
        // Each call builds a fresh placement from VIDEO_POS_ID and uses the ad helper created for
        // Brasaria_Entry_Model.mActivity. The result arrives in mRewardVideoListener, not as a
        // return value.
        AdPlacement rewardVideoPlacement = new AdPlacement.Builder()
                .setCodeId(VIDEO_POS_ID) //广告位id
                .setOrientation(2) //期望视频的播放方向
                .build();
        
        NGAdSdk.getAdManager().createAdNative(Brasaria_Entry_Model.mActivity)
                .loadRewardVideoAd(rewardVideoPlacement, mRewardVideoListener);
    }
    
    private static void loadsplashad(Activity mActivity) {
    	Brasaria_Loading.show_Loading(mActivity, "广告加载中...", false);
    }
    
    private static void loadvideoad(Activity mActivity) {
    	// With no ad loaded yet, or the last one shown and closed, failure is reported at once
    	// instead of waiting.
    	if(mNGRewardVideoAd == null){
			if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null)
				Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.PreparedFailed();
    		return;
    	}
    	
    	// The interaction listener is attached on every show, so events from whichever ad is
    	// current reach the forwarding callbacks above.
    	mNGRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
    	// The ad is shown only when a mediation manager exists and reports ready; an ad
    	// destroyed, with no new one loaded, is reported as not ready.
    	if (mNGRewardVideoAd.getMediationManager()!=null && mNGRewardVideoAd.getMediationManager().isReady()) {
			// The ad is shown on Brasaria_Entry_Model.mActivity; the activity passed to
			// showVideoAD is not used on this path.
			mNGRewardVideoAd.showRewardVideoAd(Brasaria_Entry_Model.mActivity);
		} else if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
			Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.PreparedFailed();
		}
    }


    /**
     * 监听程序被销毁/关闭时的回调，销毁的时候调用destroy
     * @param mActivity
     */
	public static void onDestroy(Activity mActivity) {
		Logs.i(Tag, "Brasaria_AD_ali, onDestroy...");
		
		// Only the mediation manager is destroyed; mNGRewardVideoAd itself is left set.
		if (mNGRewardVideoAd != null && mNGRewardVideoAd.getMediationManager() != null) {
            mNGRewardVideoAd.getMediationManager().destroy();
        }
    }
	
	/**
	 * @Description	: 初始化Application
	 * @param mApplication
	 * @return
	 */
	public static String initApplication(Application mApplication) {
        // No setup is done here; this hook and initattachBaseContext just return "success".
        return "success";
    }
	
	/**
	 * @Description	: 初始化attachBaseContext
	 * @param context
	 * @return
	 */
	public static String initattachBaseContext(Context context) {
        return "success";
    }
	
}
