/*
 * Shows a Huawei banner through the IBannerAd interface. show stores the scene and container,
 * creates one BannerView on first use, and calls loadAd. loadAd sends a request event, configures
 * and loads the view, and puts it into the container at once. The SDK listener forwards load,
 * show, click, failure and close events to the caller's listener and to analytics. mLoadingAd ties
 * the request success and failure events to one loadAd. mShowing makes hide report a close only
 * after a show.
 */
package com.zeus.ads.huawei;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.openalliance.ad.inter.HiAd;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class HuaweiBannerAd implements IBannerAd {
    private static final String TAG = HuaweiBannerAd.class.getName();

    private ViewGroup mContainer;
    private String mScene;
    private BannerView mBannerAd;
    private IBannerAdListener mListener;
    private boolean mShowing;
    private boolean mLoadingAd;
    private String mPosId;

    /**
     * The BannerView is not built here; it is created on the first show from that call's activity.
     */
    public HuaweiBannerAd(Activity activity, String posId) {
        mPosId = posId;

    }

    @Override
    public void setAdListener(IBannerAdListener adListener) {
        mListener = adListener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        mScene = scene;
        // Reset so that a hide before the new load completes reports no close.
        mShowing = false;
        this.mContainer = container;
        init(activity);
        loadAd();
    }

    private void init(Activity activity) {
        // The same view is reused across shows. A null activity on the first show leaves mBannerAd
        // null, so loadAd reports error -1 to the listener.
        if (null == mBannerAd && null != activity) {
            mBannerAd = new BannerView(activity);
        }
    }

    public void loadAd() {
        if (null != mBannerAd) {
            LogUtils.d(TAG, "[huawei banner ad posId] " + mPosId);
            // Marks this request as in flight. Later loads driven by refresh arrive with it false
            // and send no request events.
            mLoadingAd = true;
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "sdk_request_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.BANNER;
            adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
            // The listener is attached before loadAd so that no callback from this load is missed.
            mBannerAd.setAdListener(mBannerAdListener);
            HiAd.getInstance(ZeusSDK.getInstance().getContext()).enableUserInfo(true);
            mBannerAd.setAdId(mPosId);
            mBannerAd.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
            // Turns on automatic refresh. Each refreshed ad comes back through onAdLoaded.
            mBannerAd.setBannerRefresh(30);
            AdParam adParam = new AdParam.Builder().build();
            mBannerAd.loadAd(adParam);
            // The view goes into the container right away, before the ad has loaded.
            addContainerView();
        } else {
            LogUtils.e(TAG, "[huawei banner ad is null] ");
            if (null != mListener) {
                mListener.onAdError(-1,"huawei banner ad is null.");
            }
        }
    }

    private void addContainerView() {
        if (null != mContainer) {
            // Emptying the container first keeps this banner from being added to it twice on
            // repeated shows.
            mContainer.removeAllViews();
            mContainer.setVisibility(View.VISIBLE);
            if (null != mBannerAd) {
                if (ZeusSDK.getInstance().isLandscapeGame()) {
                    int widthPixels = ZeusSDK.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
                    // In landscape the banner is 85% of half the screen width and sits at the
                    // bottom. For example, a 1920 px wide screen gives 960, then (int)(960 * 0.85)
                    // = 816 px.
                    widthPixels = widthPixels / 2;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM);
                    mContainer.addView(mBannerAd, params);
                } else {
                    mContainer.addView(mBannerAd);
                }
            }
        }
    }

    private AdListener mBannerAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            LogUtils.d(TAG, "[huawei banner ad onAdLoaded] ");
            if (null != mListener) {
                mListener.onAdLoaded();
            }
            // Only the first result after loadAd sends the request-success event, because the flag
            // is cleared just below.
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_success";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.BANNER;
                adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;

            // Every onAdLoaded while the banner is in a container, including refreshes, counts as a
            // show and fires onAdShow and show_ad again. A hidden banner's refresh shows nothing.
            if (null == mContainer) {
                return;
            }
            LogUtils.d(TAG, "[huawei banner ad onAdShow] ");
            mShowing = true;
            if (null != mListener) {
                mListener.onAdShow(AdPlatform.HUAWEI_AD, mScene);
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.BANNER;
            adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdFailed(int errorCode) {
            LogUtils.e(TAG, "[huawei banner ad onAdFailed] code=" + errorCode + ",msg=" + "onAdFailedToLoad");
            if (null != mListener) {
                mListener.onAdError(errorCode, "onAdFailed");
            }
            // Like the success path, the failure event is sent only for the load started by
            // loadAd. The caller's onAdError is still called on every failure.
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.BANNER;
                adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "code=" + errorCode + ",msg=" + "onAdFailedToLoad";
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdOpened() {
            LogUtils.d(TAG, "[huawei banner ad onAdOpened] ");
        }

        @Override
        public void onAdClicked() {
            LogUtils.d(TAG, "[huawei banner ad onAdClicked] ");
            if (null != mListener) {
                mListener.onAdClick(AdPlatform.HUAWEI_AD, mScene);
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "click_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.BANNER;
            adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdLeave() {
            LogUtils.d(TAG, "[huawei banner ad onAdLeave] ");
        }

        @Override
        public void onAdClosed() {
            LogUtils.d(TAG, "[huawei banner ad onAdClosed] ");
            // A close from the SDK goes through hide, so the container cleanup and onAdClose run
            // the same way as a caller's hide.
            hide();
        }
    };

    @Override
    public void hide() {
        // Clearing mContainer makes later refresh loads skip the show path in onAdLoaded.
        if (null != mContainer) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }
        // onAdClose fires only if a show was reported, and at most once per show because mShowing
        // is cleared first.
        if (mShowing) {
            mShowing = false;
            if (null != mListener) {
                mListener.onAdClose(AdPlatform.HUAWEI_AD, mScene);
            }
        }
    }

    @Override
    public void destroy() {
        hide();
        if (null != mBannerAd) {
            // Destroying the view stops its refresh. The next show builds a new BannerView.
            // Because the listener is cleared, load errors after destroy are not reported.
            mBannerAd.destroy();
            mBannerAd = null;
        }
        mListener = null;
    }
}
