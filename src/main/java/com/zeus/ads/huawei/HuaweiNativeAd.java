/*
 * Wraps a Huawei HMS native ad loader behind the INativeAd interface. load() asks for one ad, and
 * the loaded callback stores it in mNativeAdDataTemp with mReady set. show() then moves it into
 * mNativeAdData, builds a view for its creative type and puts that view in a wrapper FrameLayout
 * inside the caller's container. Three flags coordinate this: mLoading refuses new requests until
 * the SDK answers or an 8-second main-thread timeout clears it, mReady marks a stored ad, and
 * mShowing refuses loading while an ad is on screen. Closing the ad destroys it and reports
 * onAdClose once; analytics events follow each request, result, show and click.
 */
package com.zeus.ads.huawei;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.openalliance.ad.inter.HiAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.huawei.utils.NativeViewFactory;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.log.api.LogUtils;

/**
 * Expected call order is setAdListener, load, wait for onAdLoaded, then show; destroy() ends the
 * instance, after which load only reports an error.
 */
public class HuaweiNativeAd implements INativeAd {

    private static final String TAG = HuaweiNativeAd.class.getName();
    /**
     * Message code for the handler, not a duration; the delay itself is the 8000 ms passed in
     * load().
     */
    private static final int LOADING_TIMEOUT = 1;
    /**
     * Side length of the square close button in dp, converted to pixels with DimensUtils when the
     * button is attached.
     */
    private static final int CLOSE_BUTTON_SIZE = 28;

    /**
     * 是否是准备显示状态
     */
    private boolean mReady = false;

    /**
     * 是否是正在显示的状态
     */
    private boolean mShowing = false;

    /**
     * True from a request until its result, a show, or the timeout message; while true, load()
     * answers with an error instead of issuing a second request.
     */
    private boolean mLoading = false;
    private String mPosId;
    /**
     * Set to null by destroy(); every public entry point checks it to detect a destroyed instance.
     */
    private NativeAdLoader mNativeAdLoader;

    /**
     * The ad currently on screen; hideNativeAd destroys it and sets it back to null.
     */
    private NativeAd mNativeAdData;
    /**
     * A loaded ad not yet shown; the private show clears it after one attempt, whether or not a
     * view could be built.
     */
    private NativeAd mNativeAdDataTemp;
    /**
     * Reused wrapper holding the ad view and the close button; it is the only child placed in
     * mContainer.
     */
    private FrameLayout mNativeAdContainer;
    /**
     * Last container passed to show(); all of its children are removed on show and on hide.
     */
    private ViewGroup mContainer;
    private ImageView mCloseAdBtn;
    private String mScene;
    /**
     * One-shot callback for the pending request; each load result clears it after notifying it.
     */
    private OnAdLoadListener mOnAdLoadListener;
    private Handler mHandler;
    private INativeAdListener mListener;
    private ActivityLifecycleAdapter mLifecycleAdapter;

    /**
     * Marks that a request came from load(), so the success and failure analytics events are sent
     * only for such requests.
     */
    private boolean mLoadingAd;

    public HuaweiNativeAd(Activity activity, String posId) {
        HiAd.getInstance(activity.getApplicationContext()).enableUserInfo(true);

        mPosId = posId;
        mNativeAdContainer = new FrameLayout(activity);
        mCloseAdBtn = new ImageView(activity);
        // The drawable is resolved by name at runtime against the host app's package, not through
        // a compiled R reference.
        mCloseAdBtn.setImageResource(activity.getResources().getIdentifier("zeus_ads_huawei_native_ad_close", "drawable" , activity.getPackageName()));
        mCloseAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNativeAd();
            }
        });
        mCloseAdBtn.setVisibility(View.GONE);
        // The button starts hidden and detached; showCloseBtn attaches it to the wrapper 200 ms
        // after each show.
        hideCloseBtn();

        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(activity, mPosId);
        // Two separate listener instances are used, but both write the same outer fields, so load
        // results and clicks update one shared state.
        builder.setNativeAdLoadedListener(new HuaweiNativeAdListener());
        builder.setAdListener(new HuaweiNativeAdListener());
        //配置视频广告参数。
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder().setStartMuted(true).build();
        //配置信息流广告的参数
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setVideoConfiguration(videoConfiguration)
                .setRequestCustomDislikeThisAd(false)
                .setRequestMultiImages(true)
                .setChoicesPosition(1)
                .build();
        builder.setNativeAdOptions(adConfiguration);
        mNativeAdLoader = builder.build();
        // Runs on the main looper. Its only job is to clear mLoading when a request gets no
        // answer, so load() is not blocked forever. The timeout leaves mOnAdLoadListener in place,
        // so a late result still reaches it.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
        // Any activity resume dismisses an ad that is on screen. For example, returning from a
        // screen opened by a click closes the ad. destroy() removes this listener.
        mLifecycleAdapter = new ActivityLifecycleAdapter() {
            @Override
            public void onResume() {
                if (mNativeAdData != null && mShowing) {
                    hideNativeAd();
                }
            }
        };
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(mLifecycleAdapter);
    }

    @Override
    public void setAdListener(INativeAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        this.mScene = scene;
    }

    @Override
    public boolean isReady() {
        // Ready only when nothing is showing, the instance is not destroyed, an ad is stored and
        // mReady is set; only a true result is logged.
        boolean ready = !mShowing && mNativeAdLoader != null && mNativeAdDataTemp != null && mReady;
        if (ready) {
            LogUtils.d(TAG, "[huawei native ad is ready] " + true);
        }
        return ready;
    }

    @Override
    public void load(OnAdLoadListener adLoadListener) {
        // Branch order matters: destroyed first, then showing, then an ad already loaded, then a
        // request in flight, and only then a new request.
        if (mNativeAdLoader != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[huawei native ad is showing] ");
                if (adLoadListener != null) {
                    adLoadListener.onAdError(-1, "huawei native ad is showing");
                }
            } else {
                // A stored ad answers at once without a new request and without a request
                // analytics event.
                if (mNativeAdDataTemp != null && mReady) {
                    if (adLoadListener != null) {
                        adLoadListener.onAdLoaded();
                    }
                    return;
                }
                if (mLoading) {
                    LogUtils.w(TAG, "[huawei native ad is loading] " + mPosId);
                    if (adLoadListener != null) {
                        adLoadListener.onAdError(-1, "huawei native ad is loading");
                    }
                    return;
                }
                // Stored only on the path that really issues a request, so a refused call never
                // replaces the callback of the request in flight.
                mOnAdLoadListener = adLoadListener;
                LogUtils.d(TAG, "[huawei native ad posId] " + mPosId);
                mLoadingAd = true;
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.NATIVE;
                adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
                AdParam adParam = new AdParam.Builder().build();
                //加载信息流广告。
                mNativeAdLoader.loadAd(adParam);
                if (mHandler != null) {
                    // Arms the 8-second timeout; any load result or a show removes it through
                    // removeCallbacksAndMessages.
                    mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                }
                mLoading = true;
            }
        } else {
            LogUtils.e(TAG, "[huawei native ad is destroy] ");
            if (adLoadListener != null) {
                adLoadListener.onAdError(-1, "huawei native ad is destroy");
            }
        }
    }

    @Override
    public void show(final Activity activity, ViewGroup container, String scene) {
        // Container and scene are stored even when no ad is ready, so a later hide still clears
        // this container.
        this.mContainer = container;
        this.mScene = scene;
        if (mNativeAdLoader != null && mNativeAdDataTemp != null && mReady) {
            LogUtils.d(TAG, "[to show huawei native ad] ");
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "call_show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.NATIVE;
            adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
            // mReady is cleared after the attempt as well, so a show that built no view also needs
            // a new load before the next show.
            show(activity);
            mReady = false;
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "huawei native ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void hide() {
        hideNativeAd();
    }

    private void show(Activity activity) {
        // If the container is null nothing happens here, leaving the stored ad in place while
        // mReady is already cleared by the caller.
        if (mNativeAdLoader != null && mNativeAdDataTemp != null && mContainer != null && mNativeAdContainer != null) {
            // Promotes the stored ad to the shown ad; both fields point to the same object until
            // mNativeAdDataTemp is cleared below.
            mNativeAdData = mNativeAdDataTemp;
            NativeAd nativeAd = mNativeAdDataTemp;
            View adRootView = createNativeView(mNativeAdData, mNativeAdContainer);
            if (adRootView != null) {
                mNativeAdContainer.removeAllViews();
                // The ad view is 320 dp wide, as tall as its content and centred in the wrapper.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimensUtils.dip2px(mContainer.getContext(), 320)
                        , ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                mNativeAdContainer.addView(adRootView, layoutParams);
                mNativeAdContainer.setVisibility(View.VISIBLE);
                // Clearing the caller's container first leaves the wrapper as its only child.
                mContainer.removeAllViews();
                mContainer.addView(mNativeAdContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                mContainer.setVisibility(View.VISIBLE);
                onNativeAdShow();
                // A dislike from the SDK closes the ad the same way the close button does.
                mNativeAdData.setDislikeAdListener(new DislikeAdListener() {
                    @Override
                    public void onAdDisliked() {
                        hideNativeAd();
                    }
                });
                // Only video creatives get a lifecycle listener, and that listener only logs.
                VideoOperator videoOperator = nativeAd.getVideoOperator();
                if (videoOperator != null && videoOperator.hasVideo()) {
                    videoOperator.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {

                        @Override
                        public void onVideoStart() {
                            LogUtils.d(TAG, "[huawei native ad onVideoStart] ");
                        }

                        @Override
                        public void onVideoPlay() {
                            LogUtils.d(TAG, "[huawei native ad onVideoPlay] ");
                        }

                        @Override
                        public void onVideoEnd() {
                            LogUtils.d(TAG, "[huawei native ad onVideoEnd] ");
                        }
                    });
                }
            } else {
                if (mListener != null) {
                    mListener.onAdError(-1, "huawei native ad view is null");
                }
            }
            // Cleared even when no view was built, so an unsupported creative is dropped and a
            // fresh load is required.
            mNativeAdDataTemp = null;
        }
    }

    /**
     * Maps the SDK creative type to a NativeViewFactory layout; each pair of accepted codes
     * differs by 100. For example 106 matches the third branch and gets the app-download-button
     * view. Any other code returns null, which makes show report "view is null".
     */
    private View createNativeView(NativeAd nativeAd, ViewGroup parent) {
        int creativeType = nativeAd.getCreativeType();
        // creative type codes of the Huawei native ad SDK
        if (creativeType == 2 || creativeType == 102) {
            return NativeViewFactory.createImageOnlyAdView(nativeAd, parent);
        } else if (creativeType == 3 || creativeType == 6
                || creativeType == 103 || creativeType == 106) {
            return NativeViewFactory.createAppDownloadButtonAdView(nativeAd, parent);
        } else if (creativeType == 7 || creativeType == 107) {
            return NativeViewFactory.createSmallImageAdView(nativeAd, parent);
        } else if (creativeType == 8 || creativeType == 108) {
            return NativeViewFactory.createThreeImagesAdView(nativeAd, parent);
        }
        return null;
    }

    private void onNativeAdShow() {
        // The button is detached first and re-added 200 ms later on the main thread, using the
        // SDK-wide context for the dp conversion.
        hideCloseBtn();
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showCloseBtn(ZeusSDK.getInstance().getContext());
            }
        }, 200L);
        LogUtils.d(TAG, "[huawei native ad onNativeAdShow] ");
        if (mHandler != null) {
            // Cancels the pending load timeout, since the ad is now on screen.
            mHandler.removeCallbacksAndMessages(null);
        }
        mLoading = false;
        mReady = false;
        if (mListener != null) {
            mListener.onAdShow(AdPlatform.HUAWEI_AD, mScene);
        }
        // mShowing is set only after onAdShow is delivered; from here load() refuses and a resume
        // or the close button will hide the ad.
        mShowing = true;
        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = "show_ad";
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = AdType.NATIVE;
        adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
        adsEventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(adsEventInfo);
    }

    private void onNativeAdClick() {
        LogUtils.d(TAG, "[huawei native ad onNativeAdClick] ");
        if (mListener != null) {
            mListener.onAdClick(AdPlatform.HUAWEI_AD, mScene);
        }
        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = "click_ad";
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = AdType.NATIVE;
        adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
        adsEventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(adsEventInfo);
    }

    /**
     * Removes the button from whatever parent holds it, not only the wrapper, so it can be
     * re-added later.
     */
    private void hideCloseBtn() {
        if (mCloseAdBtn != null) {
            mCloseAdBtn.setVisibility(View.GONE);
            if (mCloseAdBtn.getParent() != null) {
                ((ViewGroup) mCloseAdBtn.getParent()).removeView(mCloseAdBtn);
            }
        }
    }

    private void showCloseBtn(Context context) {
        if (mCloseAdBtn != null && mNativeAdContainer != null) {
            mCloseAdBtn.setVisibility(View.VISIBLE);
            // The button is detached from the wrapper and from any other parent first, because
            // addView throws if the child already has a parent.
            mNativeAdContainer.removeView(mCloseAdBtn);
            if (mCloseAdBtn.getParent() != null) {
                ((ViewGroup) mCloseAdBtn.getParent()).removeView(mCloseAdBtn);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE)
                    , DimensUtils.dip2px(context, CLOSE_BUTTON_SIZE));
            // RIGHT with no vertical gravity places the button in the top-right corner of the
            // wrapper.
            layoutParams.gravity = Gravity.RIGHT;
            mNativeAdContainer.addView(mCloseAdBtn, layoutParams);
        }
    }

    /**
     * Shared by the close button, dislike, activity resume, hide() and destroy(). It can run
     * repeatedly: a second call finds no ad to destroy and mShowing already false, so onAdClose
     * fires only once per show.
     */
    private void hideNativeAd() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mNativeAdData != null) {
            mNativeAdData.destroy();
            mNativeAdData = null;
        }
        if (mShowing) {
            LogUtils.d(TAG, "[huawei native ad hideNativeAd] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.HUAWEI_AD, mScene);
            }
            mShowing = false;
        }
    }

    @Override
    public void destroy() {
        hideNativeAd();
        // With the loader gone, load() reports "destroy" and show() and isReady() fail their
        // checks.
        mNativeAdLoader = null;
        mNativeAdData = null;
        mNativeAdDataTemp = null;
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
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
        // Unregisters the resume hook added in the constructor, so later resumes no longer call
        // back into this instance.
        ActivityLifecycleManager.getInstance().removeActivityLifecycleListener(mLifecycleAdapter);
        mListener = null;
    }


    /**
     * A single class serves as both the load-result callback and the ad event listener, so its
     * methods update the outer ad's shared flags directly.
     */
    private class HuaweiNativeAdListener extends AdListener implements NativeAd.NativeAdLoadedListener {

        @Override
        public void onNativeAdLoaded(NativeAd nativeAd) {
            LogUtils.d(TAG, "[huawei video ad onNativeAdLoaded] " + nativeAd);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // A newly loaded ad replaces any stored one that was never shown.
            mNativeAdDataTemp = nativeAd;
            mReady = true;

            // The pending load callback is notified once and then dropped; a refused load() never
            // reaches here.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_success";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.NATIVE;
                adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdFailed(int code) {
            LogUtils.e(TAG, "[huawei native ad onAdFailed] code=" + code);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // Failures go to the pending load callback if there is one; otherwise, for example
            // once it has already been used, they go to the ad listener.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(code, "");
                mOnAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(code, "");
            }

            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.NATIVE;
                adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
                adsEventInfo.adPosId = mPosId;
                // Only the numeric SDK code is recorded; the message passed to both listeners is
                // empty.
                adsEventInfo.msg = "code=" + code;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdClicked() {
            LogUtils.d(TAG, "[huawei native ad onAdClicked] ");
            // Clicks are reported to the listener and analytics but do not hide the ad; hiding on
            // return comes from the resume hook.
            onNativeAdClick();
        }
    }
}
