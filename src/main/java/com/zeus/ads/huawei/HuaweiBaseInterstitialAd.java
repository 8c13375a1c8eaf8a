package com.zeus.ads.huawei;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

/**
 * 插屏（HMS 插屏、原生插屏）共用的加载保护、8 秒加载超时、回调与打点；子类只管平台广告的加载与展示。
 */
abstract class HuaweiBaseInterstitialAd implements IInterstitialAd {
    private static final String TAG = HuaweiBaseInterstitialAd.class.getName();
    private static final int LOADING_TIMEOUT = 1;

    private final AdType mAdType;
    /**
     * Used in log lines and error messages, e.g. "huawei interstitial ad".
     */
    private final String mName;
    private final String mPosId;
    private String mScene;
    protected IInterstitialAdListener mListener;
    private OnAdLoadListener mOnAdLoadListener;
    private boolean mDestroyed;
    private boolean mReady;
    private boolean mShowing;
    private boolean mLoading;
    /**
     * A request event was sent; its one success or failure event is still due.
     */
    private boolean mLoadingAd;

    /**
     * The timeout only clears mLoading, so a request without answer stops blocking load().
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == LOADING_TIMEOUT) {
                mLoading = false;
            }
        }
    };

    HuaweiBaseInterstitialAd(AdType adType, String name, String posId) {
        mAdType = adType;
        mName = name;
        mPosId = posId;
    }

    /**
     * A loaded ad is held (not asked before load succeeded or after destroy).
     */
    protected abstract boolean isLoaded();

    protected abstract void requestAd();

    protected abstract void showAd(Activity activity);

    /**
     * Drops the platform ad (and any view of it) on destroy.
     */
    protected abstract void release();

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        boolean ready = !mDestroyed && !mShowing && mReady && isLoaded();
        if (ready) {
            LogUtils.d(TAG, "[" + mName + " is ready] true");
        }
        return ready;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // 顺序：已销毁、展示中、已就绪（不再请求）、加载中
        if (mDestroyed) {
            rejectLoad(listener, "destroy");
        } else if (mShowing) {
            rejectLoad(listener, "showing");
        } else if (mReady && isLoaded()) {
            if (listener != null) {
                listener.onAdLoaded();
            }
        } else if (mLoading) {
            rejectLoad(listener, "loading");
        } else {
            // Only one load listener is kept; the load result calls it once and drops it.
            mOnAdLoadListener = listener;
            LogUtils.d(TAG, "[" + mName + " posId] " + mPosId);
            mLoadingAd = true;
            event("sdk_request_ad", null);
            // Set before the request, so a result that arrives at once is not undone.
            mLoading = true;
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
            requestAd();
        }
    }

    private void rejectLoad(OnAdLoadListener listener, String state) {
        LogUtils.w(TAG, "[" + mName + " is " + state + "] " + mPosId);
        if (listener != null) {
            listener.onAdError(-1, mName + " is " + state);
        }
    }

    @Override
    public void show(Activity activity, String scene) {
        mScene = scene;
        if (mDestroyed || !mReady || !isLoaded()) {
            if (mListener != null) {
                mListener.onAdError(-1, mName + " is not ready,please load first.");
            }
            return;
        }
        LogUtils.d(TAG, "[to show " + mName + "] ");
        event("call_show_ad", null);
        // Cleared before showing, so a second show() reports "not ready".
        mReady = false;
        showAd(activity);
    }

    /**
     * A showing ad still reports its close before the listener is dropped.
     */
    @Override
    public void destroy() {
        mDestroyed = true;
        release();
        onClosed();
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    protected void onLoaded() {
        LogUtils.d(TAG, "[" + mName + " onAdLoaded] ");
        mHandler.removeCallbacksAndMessages(null);
        mLoading = false;
        mReady = true;
        if (mOnAdLoadListener != null) {
            mOnAdLoadListener.onAdLoaded();
            mOnAdLoadListener = null;
        }
        if (mLoadingAd) {
            event("sdk_request_ad_success", null);
        }
        mLoadingAd = false;
    }

    /**
     * Goes to the waiting load listener, or else to the ad listener.
     */
    protected void onLoadFailed(int code) {
        LogUtils.e(TAG, "[" + mName + " onAdFailed] code=" + code);
        mHandler.removeCallbacksAndMessages(null);
        mLoading = false;
        if (mOnAdLoadListener != null) {
            mOnAdLoadListener.onAdError(code, "onAdFailed");
            mOnAdLoadListener = null;
        } else if (mListener != null) {
            mListener.onAdError(code, "onAdFailed");
        }
        if (mLoadingAd) {
            event("sdk_request_ad_failed", "code=" + code + ",msg=onAdFailed");
        }
        mLoadingAd = false;
    }

    /**
     * Stays showing (no load, not ready) until onClosed.
     */
    protected void onShown() {
        LogUtils.d(TAG, "[" + mName + " onAdShow] ");
        mHandler.removeCallbacksAndMessages(null);
        mLoading = false;
        mReady = false;
        if (mListener != null) {
            mListener.onAdShow(AdPlatform.HUAWEI_AD, mScene);
        }
        mShowing = true;
        event("show_ad", null);
    }

    protected void onClicked() {
        LogUtils.d(TAG, "[" + mName + " onAdClick] ");
        if (mListener != null) {
            mListener.onAdClick(AdPlatform.HUAWEI_AD, mScene);
        }
        event("click_ad", null);
    }

    /**
     * Reports one close per show; cleared first so that the listener may load the next ad.
     */
    protected void onClosed() {
        if (!mShowing) {
            return;
        }
        LogUtils.d(TAG, "[" + mName + " onAdClose] ");
        mShowing = false;
        if (mListener != null) {
            mListener.onAdClose(AdPlatform.HUAWEI_AD, mScene);
        }
    }

    private void event(String eventName, String msg) {
        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = eventName;
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = mAdType;
        adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
        adsEventInfo.adPosId = mPosId;
        adsEventInfo.msg = msg;
        ZeusAdsAnalytics.adEvent(adsEventInfo);
    }
}
