/*
 * Wraps the UP ads SDK around one activity: a lazily created shared instance stores the activity
 * in init, which also sets the device ID as the customer ID and starts the SDK. The two load
 * methods then build a rewarded video and an interstitial on that stored activity. Results leave
 * in two ways: state strings go to GarmeVikADBase.garmeVikADStateCallback, and numbered events go
 * to GarmeVikADBase.sendEventToServer. init must run before either load method, and each load must
 * run before its show or ready check. onResume and onPause pass the host's lifecycle on to the
 * SDK.
 */
package valbelor.yoda.games;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPInterstitialAd;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

import garmevik.ad.base.GarmeVikADBase;

public class GarmeVikValbeLor {
    private static GarmeVikValbeLor sInstance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static GarmeVikValbeLor getInstance() {
        if (sInstance == null){
            sInstance = new GarmeVikValbeLor();
        }
        return sInstance;
    }

    private Activity activity;
    /**
     * Keeps the activity for later ad creation, so it must be called before any init…Ad method.
     */
    public void init(Activity main){
        activity = main;

        //CustomerID用Android_ID
        UPAdsSdk.setCustomerId(getAndroidID(main));

        UPAdsSdk.init(main, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
    }

    /**
     * Reads the device's ANDROID_ID setting through the context's content resolver.
     */
    private String getAndroidID(Context context) {
        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private UPRewardVideoAd mVideoAd;
    //激励视频
    public void initUPRewardVideoAd(){
        // Gets the SDK's rewarded video for the stored activity, then registers its load callback
        // and display listener.
        mVideoAd = UPRewardVideoAd.getInstance(activity);
        mVideoAd.load(new UPRewardVideoLoadCallback() {
            @Override
            public void onLoadSuccessed() {
                // Only a successful load notifies the state callback; a failed load is logged and
                // nothing else, so no retry happens here.
                GarmeVikADBase.garmeVikADStateCallback.mIsReady("RewardVideoADLoadSuccess", null);
                Log.d("XCC","激励视频加载成功");
            }

            @Override
            public void onLoadFailed() {
                Log.d("XCC","激励视频加载失败");
            }
        });
        mVideoAd.setUpVideoAdListener(new UPRewardVideoAdListener() {
            @Override
            public void onVideoAdDisplayed() {
                Log.d("XCC","激励视频展示");
                // The first argument marks the event (2 shown, 1 clicked, 3 closed) and the second
                // marks the ad kind: 1 for this rewarded video, 2 for the interstitial.
                GarmeVikADBase.sendEventToServer(2,1);
            }
            @Override
            public void onVideoAdClicked() {
                Log.d("XCC","激励视频点击");
                GarmeVikADBase.sendEventToServer(1,1);
            }
            @Override
            public void onVideoAdClosed() {
                Log.d("XCC","激励视频关闭");
                GarmeVikADBase.sendEventToServer(3,1);

                // Closing reports "VideoAdClosed" on its own; "VideoAdReward" comes only from
                // onVideoAdReward.
                GarmeVikADBase.garmeVikADStateCallback.mIsReady("VideoAdClosed",null);
            }
            @Override
            public void onVideoAdReward() {
                Log.d("XCC","激励视频发放奖励");
                GarmeVikADBase.garmeVikADStateCallback.mIsReady("VideoAdReward", null);
            }
            @Override
            public void onVideoAdDontReward(String ad_reason_id) {
                
            }

        });
    }
    public void VALBELORShowRewardViewTarget(String target){
        // Shows only when loaded, otherwise does nothing; mVideoAd is set only by
        // initUPRewardVideoAd, which must run first.
        if (mVideoAd.isReady()) {
            mVideoAd.show(target);
        }
    }
    //插屏广告
    private UPInterstitialAd mInterstitialAd;
    public void initUPInterstitialAd(final String adUnitId) {
        // Each call replaces the previous interstitial with a new one for adUnitId.
        mInterstitialAd = new UPInterstitialAd(activity, adUnitId);
        mInterstitialAd.load(new UPInterstitialLoadCallback() {
            @Override
            public void onLoadSuccessed(String unitId) {
                GarmeVikADBase.garmeVikADStateCallback.mIsReady("InterstitialAdLoadSuccess", null);
                Log.d("XCC","插屏广告加载成功");
            }

            @Override
            public void onLoadFailed(String unitId) {

            }
        });
        // 插屏广告监听器
        mInterstitialAd.setUpInterstitialAdListener(new UPInterstitialAdListener() {
            /** 插屏广告展示时回调 */
            @Override
            public void onDisplayed() {
                Log.d("XCC","插屏广告显示");
                GarmeVikADBase.sendEventToServer(2,2);
            }

            /** 插屏广告被点击时回调 */
            @Override
            public void onClicked() {
                Log.d("XCC","插屏广告点击");
                GarmeVikADBase.sendEventToServer(1,2);
            }

            /** 插屏广告被关闭时回调 */
            @Override
            public void onClosed() {
                Log.d("XCC","插屏广告关闭");
                GarmeVikADBase.sendEventToServer(3,2);
                // Closing an interstitial sends both states that the rewarded video sends on close
                // and on reward, in that order.
                GarmeVikADBase.garmeVikADStateCallback.mIsReady("VideoAdClosed",null);
                GarmeVikADBase.garmeVikADStateCallback.mIsReady("VideoAdReward", null);
            }

        });
    }
    public void VALBELORShowInterstitialAd() {
        // Unlike the rewarded show, this null check makes a call before initUPInterstitialAd a
        // silent no-op.
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Needs initUPInterstitialAd first, unlike VALBELORShowInterstitialAd, which checks for null.
     */
    public boolean isInterstitialAdReady() {
        return mInterstitialAd.isReady();
    }

    public boolean isUPRewardVideoAdReady() {
        // Requires initUPRewardVideoAd to have run, because mVideoAd is null until then.
        return mVideoAd.isReady();
    }

    public void onResume() {
        // Call from the host activity's onResume so the SDK sees the app return to the foreground.
        UPAdsSdk.onApplicationResume();
    }

    public void onPause() {

        // Counterpart of onResume, called from the activity's onPause.
        UPAdsSdk.onApplicationPause();
    }

}
