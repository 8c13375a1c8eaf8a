/*
 * Wraps a Huawei HMS reward ad behind the IRewardVideoAd interface. load() sends a request, the
 * load listener marks the ad ready and answers the caller, show() plays it, and the status
 * listener reports open, reward and close to the app listener. The flags mLoading, mReady,
 * mShowing and mOnReward are set by public calls and SDK callbacks, and they gate each call. Each
 * request, success, failure and show also sends an analytics event tagged with scene, ad type,
 * platform and position id. After a close the wrapper starts a fresh load itself, so isReady() can
 * turn true later without the app calling load().
 */
package com.zeus.ads.huawei;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.openalliance.ad.inter.HiAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

public class HuaweiRewardVideoAd implements IRewardVideoAd {

    private static final String TAG = HuaweiRewardVideoAd.class.getName();

    private static final String GUIDE_HINT = "观看完整视频获得奖励！";

    /**
     * Message code for the load guard; when handled it only clears mLoading and reports nothing to
     * the load listener.
     */
    private static final int LOADING_TIMEOUT = 1;

    private IRewardVideoAdListener mListener;

    private RewardAd mRewardAd;

    private String mPosId;

    /**
     * True from a successful load until show() hands the ad to the SDK or the ad opens; isReady()
     * and load() both read it.
     */
    private boolean mReady = false;

    /**
     * True from onRewardAdOpened until onRewardAdClosed or destroy(); while set, load() fails and
     * isReady() returns false.
     */
    private boolean mShowing = false;

    /**
     * Set by onRewarded during playback and read on close to choose between onAdReward and
     * onAdRewardFailed; show() clears it so a reward from an earlier play cannot carry over.
     */
    private boolean mOnReward = false;

    private String mScene;

    private Handler mHandler;

    /**
     * Blocks overlapping requests. Either load callback clears it, the ad opening clears it, and
     * so does the timeout message eight seconds after load().
     */
    private boolean mLoading = false;

    /**
     * Marks a request sent by load(), so each load callback emits its success or failure analytics
     * event once per request.
     */
    private boolean mLoadingAd;

    /**
     * Caller of the pending load(). Either load callback answers it once and then drops it;
     * load(null) from the close path leaves it null.
     */
    private OnAdLoadListener mOnAdLoadListener;

    /**
     * Enables user info on the HiAd instance and builds the reward ad for posId. The handler is
     * bound to the main looper, so the timeout message runs on the main thread whichever thread
     * constructs this object.
     */
    public HuaweiRewardVideoAd(Activity activity, String posId) {
        mPosId = posId;
        HiAd.getInstance(activity.getApplicationContext()).enableUserInfo(true);
        mRewardAd = new RewardAd(activity, posId);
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
    public void setAdListener(IRewardVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        if (!mShowing && mRewardAd != null && mReady) {
            LogUtils.d(TAG, "[huawei video ad is ready] true");
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: destroyed, showing, already loaded (which answers success at once and
     * sends no new request), then in flight. A request goes out only when all of them pass. For
     * example, a second call made within eight seconds of the first, before any callback, gets
     * onAdError(-1, ...) because mLoading is still true.
     */
    @Override
    public void load(OnAdLoadListener listener) {
        if (mRewardAd == null) {
            LogUtils.e(TAG, "[huawei video ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "huawei video ad is destroy");
            }
            return;
        }
        if (mShowing) {
            LogUtils.w(TAG, "[huawei video ad is showing] ");
            if (listener != null) {
                listener.onAdError(-1, "huawei video ad is showing");
            }
            return;
        }
        if (mReady) {
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }
        if (mLoading) {
            LogUtils.w(TAG, "[huawei video ad is loading] " + mPosId);
            if (listener != null) {
                listener.onAdError(-1, "huawei video ad is loading");
            }
            return;
        }
        mOnAdLoadListener = listener;
        LogUtils.d(TAG, "[huawei video ad posId] " + mPosId);
        mLoadingAd = true;
        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = "sdk_request_ad";
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = AdType.VIDEO;
        adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
        adsEventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(adsEventInfo);
        mRewardAd.loadAd(new AdParam.Builder().build(), mRewardVideoAdListener);
        if (mHandler != null) {
            // After 8 * 1000 = 8000 ms the handler clears mLoading, so a request that never
            // answers does not block later loads; either load callback removes this message first.
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8 * 1000);
        }
        mLoading = true;
    }

    /**
     * The scene is stored before the readiness check, so the error and the later show and close
     * callbacks all report it. mReady is cleared once the ad goes to the SDK, so a second show()
     * before a reload gets the not-ready error.
     */
    @Override
    public void show(Activity activity, String scene) {
        mScene = scene;
        if (mRewardAd == null || !mReady) {
            if (mListener != null) {
                mListener.onAdError(-1, "huawei video ad is not ready,please load first.");
            }
            return;
        }
        mOnReward = false;
        LogUtils.d(TAG, "[to show huawei video ad] ");
        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = "call_show_ad";
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = AdType.VIDEO;
        adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
        adsEventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(adsEventInfo);
        mRewardAd.show(activity, mRewardAdStatusListener);
        mReady = false;
    }

    /**
     * Dropping the ad object makes later load() and show() calls fail with errors. If an ad is on
     * screen, the app listener gets a close here, because mListener is null by the time the SDK's
     * close callback runs. Pending timeout messages are removed.
     */
    @Override
    public void destroy() {
        if (mRewardAd != null) {
            mRewardAd = null;
        }
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.HUAWEI_AD, mScene);
            }
            mShowing = false;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
    }

    /**
     * Receives the result of mRewardAd.loadAd. Both branches cancel the timeout message and clear
     * mLoading before they answer the pending load listener.
     */
    private RewardAdLoadListener mRewardVideoAdListener = new RewardAdLoadListener() {
        @Override
        public void onRewardedLoaded() {
            LogUtils.d(TAG, "[huawei video ad onRewardedLoaded] ");
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = true;
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_success";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.VIDEO;
                adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onRewardAdFailedToLoad(int errorCode) {
            LogUtils.e(TAG, "[huawei video ad onRewardAdFailedToLoad] code=" + errorCode);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mOnAdLoadListener != null) {
                // The SDK supplies only a code, so the message passed on is empty.
                mOnAdLoadListener.onAdError(errorCode, "");
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.VIDEO;
                adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "code=" + errorCode;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }
    };

    private RewardAdStatusListener mRewardAdStatusListener = new RewardAdStatusListener() {
        @Override
        public void onRewardAdOpened() {
            LogUtils.d(TAG, "[huawei video ad onRewardAdOpened] ");
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // Opening also ends any loading state and readiness, so load() is refused until the
            // close.
            mLoading = false;
            mReady = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.HUAWEI_AD, mScene);
            }
            // The guide hint toast appears only when the stored "adguide" flag is true.
            if (ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(GUIDE_HINT);
            }
            mShowing = true;
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.VIDEO;
            adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onRewardAdFailedToShow(int errorCode) {
            LogUtils.e(TAG, "[huawei video ad onRewardAdFailedToShow] code=" + errorCode);
            if (mListener != null) {
                // Only reports the error; show() has already cleared mReady, so a new load is
                // needed before another show.
                mListener.onAdError(errorCode, "");
            }
        }

        @Override
        public void onRewardAdClosed() {
            LogUtils.d(TAG, "[huawei video ad onRewardAdClosed] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.HUAWEI_AD, mScene);
            }
            mShowing = false;
            // The reward result is delivered 500 ms after the close, through the SDK main-thread
            // runner, after onAdClose has already gone out. mOnReward is read at that moment and
            // then cleared.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnReward) {
                        if (mListener != null) {
                            mListener.onAdReward();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onAdRewardFailed();
                        }
                    }
                    mOnReward = false;
                }
            }, 500);
            // Starts the next request with no load listener. Because the close has cleared
            // mShowing and the open has cleared mReady and mLoading, the request goes out unless
            // the ad was destroyed, and its result only sets mReady.
            load(null);
        }

        @Override
        public void onRewarded(Reward reward) {
            LogUtils.d(TAG, "[huawei video ad onRewarded] " + reward);
            // Only records the reward; the listener learns of it on close.
            mOnReward = true;
        }
    };
}
