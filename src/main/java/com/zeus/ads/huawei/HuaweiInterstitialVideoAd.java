/*
 * Adapts the Huawei HMS interstitial ad to the IFullScreenVideoAd interface. load() starts an SDK
 * request, and the SDK callbacks in InterstitialAdListener update the shared flags mLoading,
 * mReady and mShowing that isReady(), load() and show() read. Each stage also emits an analytics
 * event: sdk_request_ad, then sdk_request_ad_success or sdk_request_ad_failed, then call_show_ad,
 * show_ad and click_ad. A main-thread timeout clears mLoading after 8 seconds. destroy() drops the
 * SDK object, so any later load or show call reports an error.
 */
package com.zeus.ads.huawei;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.openalliance.ad.inter.HiAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

/**
 * 华为插屏视频广告
 */
public class HuaweiInterstitialVideoAd implements IFullScreenVideoAd {

    private static final String TAG = HuaweiInterstitialVideoAd.class.getName();
    /**
     * Used only as the what code of the delayed timeout message.
     */
    private static final int LOADING_TIMEOUT = 1;

    private InterstitialAd mInterstitialAd;
    private String mPosId;
    private String mScene;
    /**
     * Set true by onAdLoaded; cleared by show() and onAdOpened, so each loaded ad can be shown
     * once.
     */
    private boolean mReady = false;
    /**
     * True from onAdOpened until onAdClosed or destroy(); load() and isReady() refuse while it is
     * set.
     */
    private boolean mShowing = false;
    /**
     * Set true on a click and reset to false at each show().
     */
    private boolean mOnReward = false;
    /**
     * Guards against overlapping requests; cleared by the timeout, by load success or failure, and
     * by onAdOpened.
     */
    private boolean mLoading = false;
    private Handler mHandler;
    private IFullScreenVideoAdListener mListener;
    private OnAdLoadListener mOnAdLoadListener;
    /**
     * Marks a request started through load(), so the success and failure analytics events fire
     * only for those requests and only once.
     */
    private boolean mLoadingAd;

    public HuaweiInterstitialVideoAd(Activity activity, String posId) {
        mPosId = posId;
        // Enables user info on the HiAd singleton, using the application context rather than the
        // activity.
        HiAd.getInstance(activity.getApplicationContext()).enableUserInfo(true);
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdId(mPosId);
        mInterstitialAd.setAdListener(new InterstitialAdListener());
        // Runs on the main looper. The timeout only clears mLoading: a request still pending after
        // 8 s reports no error, but load() may then issue a new one.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(IFullScreenVideoAdListener listener) {
        mListener = listener;
    }
    
    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }
    
    @Override
    public boolean isReady() {
        // All four must hold. Because mReady is cleared once show() runs, an ad already shown is
        // not reported ready even if isLoaded() still returns true.
        if (!mShowing && mInterstitialAd != null && mInterstitialAd.isLoaded() && mReady) {
            LogUtils.d(TAG, "[huawei interstitial video ad is ready] true");
            return true;
        }

        return false;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // Checks run in order: destroyed, showing, already loaded, loading, then a new request.
        // For example, a call made after onAdLoaded but before show() gets onAdLoaded at once and
        // sends no request.
        if (mInterstitialAd != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[huawei interstitial video ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "huawei interstitial video ad is showing");
                }
            } else if(mInterstitialAd.isLoaded() && mReady) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } else if(mLoading){
                LogUtils.w(TAG, "[huawei interstitial video ad is loading] " + mPosId);
                if (listener != null) {
                    listener.onAdError(-1, "huawei interstitial video ad is loading");
                }
            }else {
                // This listener receives the result exactly once, from onAdLoaded or onAdFailed. A
                // load() made after the timeout replaces it, so the earlier caller is never
                // notified.
                mOnAdLoadListener = listener;
                LogUtils.d(TAG, "[huawei interstitial video ad posId] " + mPosId);
                mLoadingAd = true;
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
                adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);

                AdParam adParam = new AdParam.Builder().build();
                mInterstitialAd.loadAd(adParam);
                if(mHandler != null){
                    // Timeout of 8000 ms; any success, failure or open callback removes it first.
                    mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT,8000);
                }
                mLoading = true;
            }
        } else {
            LogUtils.e(TAG, "[huawei interstitial video ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "huawei interstitial video ad is destroy");
            }
        }
    }

    @Override
    public void show(Activity activity,String scene) {
        mScene = scene;
        // Only mReady is checked, not isLoaded() or mShowing. A second show() before the next load
        // therefore goes to mListener.onAdError.
        if (mInterstitialAd != null && mReady) {
            mOnReward = false;
            LogUtils.d(TAG, "[to show huawei interstitial video ad] ");
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "call_show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
            adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);

            // mReady is cleared right after the SDK show call. onAdOpened clears it again when the
            // overlay actually opens.
            mInterstitialAd.show(activity);
            mReady = false;
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "huawei interstitial video ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void destroy() {
        // Once this is null, load() reports the ad as destroyed and show() reports it as not
        // ready.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }

        // If the ad is destroyed while showing, the close is reported here. mListener is nulled
        // below, so a later SDK onAdClosed cannot reach the caller.
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.HUAWEI_AD,mScene);
            }

            mShowing = false;
        }
        if (mHandler != null) {
            // Cancels a pending timeout so it cannot run after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
    }

    private class InterstitialAdListener extends AdListener {

        @Override
        public void onAdLoaded() {
            // Called when an ad is loaded successfully.
            LogUtils.d(TAG, "[huawei interstitial video ad onAdLoaded] ");
            if(mHandler != null) {
                // Cancels the pending timeout, which would otherwise clear mLoading after this
                // success.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = true;
            // The load listener is one-shot and is cleared after use.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }
            // Emits the success event only for a request started by load().
            if(mLoadingAd){
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_success";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
                adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdImpression() {
            // Called when an impression occurs for the ad.
            LogUtils.d(TAG, "[huawei interstitial video ad onAdImpression] ");
        }

        @Override
        public void onAdOpened() {
            // Called when an ad opens an overlay that covers the screen.
            LogUtils.d(TAG, "[huawei interstitial video ad onAdOpened] ");
            // Opening ends any load state. mShowing is set after onAdShow, so the caller's
            // callback still sees mShowing as false.
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.HUAWEI_AD,mScene);
            }
            mShowing = true;

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
            adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdClicked() {
            // Called when an ad is clicked.
            LogUtils.d(TAG, "[huawei interstitial video ad onAdClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.HUAWEI_AD, mScene);
            }
            // Marks that a click happened during this show.
            mOnReward = true;

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "click_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
            adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdClosed() {
            // Called when the interstitial ad closes.
            LogUtils.d(TAG, "[huawei interstitial video ad onAdClosed] ");

            if (mListener != null) {
                mListener.onAdClose(AdPlatform.HUAWEI_AD,mScene);
            }
            // Clearing this allows load() and isReady() to proceed again.
            mShowing = false;
        }

        @Override
        public void onAdFailed(int code) {
            // Called when an ad fails to load.
            LogUtils.e(TAG, "[huawei interstitial video ad onAdFailed] code=" + code);
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // A failure goes to the pending load listener if there is one, otherwise to the ad
            // listener, never to both.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(code, "onAdFailed");
                mOnAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(code, "onAdFailed");
            }
            if(mLoadingAd){
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
                adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
                adsEventInfo.adPosId = mPosId;
                // For example, code 3 gives "code=3,msg=onAdFailed".
                adsEventInfo.msg = "code="+code+",msg=onAdFailed";
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }
    }

}
