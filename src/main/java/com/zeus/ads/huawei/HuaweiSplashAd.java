/*
 * Shows a Huawei HMS splash ad inside a container the caller supplies. The constructor only stores
 * settings and enables user info on the ex-splash service connection. show() checks the container
 * and multi-window mode, then init() builds the layout and starts the request. init() inflates the
 * splash layout by resource name, fills in the app icon and the trimmed title and description,
 * starts SplashView loading and arms a five-second timeout. Load callbacks cancel that timeout and
 * report load or error, display callbacks report show and click, and each step also sends an
 * analytics event tagged with scene, ad type, platform and position id.
 */
package com.zeus.ads.huawei;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.openalliance.ad.inter.HiAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.huawei.exsplash.ExSplashServiceConnection;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

public class HuaweiSplashAd implements ISplashAd {

    private static final String TAG = HuaweiSplashAd.class.getName();

    private static final int MSG_AD_TIMEOUT = 1001;

    /**
     * 5 * 1000 = 5000 ms from the request in init() until the timeout handler stops the view and
     * reports an error.
     */
    private static final int AD_TIMEOUT = 5 * 1000;

    private static final int DEVICE_TYPE = 4;

    // 开屏广告方向：1 竖屏，0 横屏
    private int mOrientation = 1;

    /**
     * Logo strip handed to SplashView; it is shown while loading and hidden once the ad loads.
     */
    private View mLogoView;

    /**
     * Found in the layout by init(); it stays null until show() reaches init().
     */
    private SplashView mSplashAdView;

    private ISplashAdListener mListener;

    private String mPosId;

    private String mSplashAdTitle;

    private String mSplashAdDesc;

    /**
     * True from the request in init() until the first load callback, so the success or failure
     * analytics event goes out once per request.
     */
    private boolean mLoadingAd;

    private String mScene;

    /**
     * Created without a looper, so it binds to the looper of the thread that builds this object.
     * That thread must have one. On timeout it stops the splash view, so a late answer reports
     * nothing, and reports an error.
     */
    private Handler mTimeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_AD_TIMEOUT) {
                mSplashAdView.destroyView();
                if (mListener != null) {
                    mListener.onAdError(-1, "splash ad load timeout.");
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // in the base class.
            return false;
        }
    });

    /**
     * Nothing is loaded here; title, description and scene are kept until show() passes them to
     * init().
     */
    public HuaweiSplashAd(Activity activity, final String posId, String adTitle, String adDesc, String scene) {
        mPosId = posId;
        mSplashAdTitle = adTitle;
        mSplashAdDesc = adDesc;
        mScene = scene;
        showHuaweiExSplashAd();
    }

    /**
     * Enables user info on the shared ex-splash service connection when the proxy application has
     * one, and does nothing when it has none.
     */
    private void showHuaweiExSplashAd() {
        ExSplashServiceConnection exSplashServiceConnection = HuaweiAdProxyApplication.getExSplashServiceConnection();
        if (exSplashServiceConnection != null) {
            exSplashServiceConnection.enableUserInfo(true);
        }
    }

    /**
     * Both strings must be non-null, since their lengths are read. The steps are: allow the cutout
     * area on P and above, lock the orientation, derive the orientation code, trim the texts,
     * inflate and attach the layout, then request the ad and arm the timeout.
     */
    private void init(Activity activity, ViewGroup container, String posId, String splashAdTitle, String splashAdDesc) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; //允许使用刘海区域
            activity.getWindow().setAttributes(lp);
        }
        //允许获取oaid等广告信息
        HiAd.getInstance(activity.getApplicationContext()).enableUserInfo(true);
        //锁定当前屏幕方向
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        // Landscape maps to 0 and anything else to 1, which is the code passed to SplashView.load.
        mOrientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                0 : 1;
        // The title is cut to its first 8 characters and the description to 13; a 10-character
        // title keeps characters 0 to 7, and shorter texts pass through unchanged.
        if (splashAdTitle.length() > 8) {
            splashAdTitle = splashAdTitle.substring(0, 8);
        }
        if (splashAdDesc.length() > 13) {
            splashAdDesc = splashAdDesc.substring(0, 13);
        }
        //加载开屏布局
        View adRoot = LayoutInflater.from(activity).inflate(activity.getResources()
                .getIdentifier("zeus_ads_huawei_layout_splash", "layout", activity.getPackageName()), null, false);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(adRoot, layoutParam);

        //将应用图标、标题和描述文案绑定到对应的控件
        ImageView splashLogo = adRoot.findViewById(activity.getResources().getIdentifier("zeus_ads_huawei_pps_splash_logo", "id", activity.getPackageName()));
        //添加logo
        try {
            // If the icon lookup fails, the trace is printed and the logo image stays as the
            // layout defines it; loading continues.
            final PackageManager pm = activity.getPackageManager();
            Drawable ic = pm.getApplicationIcon(activity.getPackageName());
            splashLogo.setImageDrawable(ic);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView splashLogoTitle = adRoot.findViewById(activity.getResources().getIdentifier("zeus_ads_huawei_pps_splash_title", "id", activity.getPackageName()));
        splashLogoTitle.setText(splashAdTitle);
        TextView splashLogoDesc = adRoot.findViewById(activity.getResources().getIdentifier("zeus_ads_huawei_pps_splash_desc", "id", activity.getPackageName()));
        splashLogoDesc.setText(splashAdDesc);
        //获取splashview
        mSplashAdView = adRoot.findViewById(activity.getResources().getIdentifier("zeus_ads_huawei_pps_splash_view", "id", activity.getPackageName()));
        //设置音频焦点类型
        mSplashAdView.setAudioFocusType(1);
        //发起广告请求
        mSplashAdView.load(mPosId, mOrientation, new AdParam.Builder().build(), mSplashAdListener);
        // The display listener is attached right after load is called; show and click events
        // arrive through it.
        mSplashAdView.setAdDisplayListener(mAdActionListener);
        //配置logo区域
        mLogoView = adRoot.findViewById(activity.getResources().getIdentifier("zeus_ads_huawei_pps_splash_logo_view", "id", activity.getPackageName()));
        mSplashAdView.setLogo(mLogoView);
        // 展示logo区域
        mLogoView.setVisibility(View.VISIBLE);
        LogUtils.d(TAG, "[huawei splash ad id] " + posId);
        mLoadingAd = true;
        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = "sdk_request_ad";
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = AdType.SPLASH;
        adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
        adsEventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(adsEventInfo);
        // Any earlier timeout message is removed first, so a repeated show() restarts the
        // five-second window instead of leaving two pending.
        mTimeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        mTimeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    @Override
    public void setAdListener(ISplashAdListener listener) {
        mListener = listener;
    }

    /**
     * The scene is stored before the checks, so error reports carry it. A null container or
     * multi-window mode ends with an error and no request.
     */
    @Override
    public void show(Activity activity, ViewGroup container, int defaultResId, String scene) {
        mScene = scene;
        if (container == null) {
            if (mListener != null) {
                mListener.onAdError(-1, "splash container is null.");
            }
            return;
        }
        if (isMultiWin(activity)) {
            if (mListener != null) {
                mListener.onAdError(-1, "multi window.");
            }
            return;
        }
        init(activity, container, mPosId, mSplashAdTitle, mSplashAdDesc);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private boolean isMultiWin(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        return activity.isInMultiWindowMode();
    }

    /**
     * Cancels the timeout and tears down the splash view if init() created one; clearing mListener
     * makes any later callback skip the app listener.
     */
    @Override
    public void destroy() {
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
        }
        if (mSplashAdView != null) {
            mSplashAdView.destroyView();
        }
        mListener = null;
    }

    /**
     * 开屏广告加载监听，可以监听到开屏广告的加载成功、加载失败和结束回调。
     */
    private SplashView.SplashAdLoadListener mSplashAdListener = new SplashView.SplashAdLoadListener() {
        // Hides the logo strip and cancels the timeout before reporting, so an ad that loads just
        // under five seconds does not also produce a timeout error.
        @Override
        public void onAdLoaded() {
            LogUtils.d(TAG, "[huawei splash ad onAdLoaded] ");
            if (mLogoView != null) {
                mLogoView.setVisibility(View.GONE);
            }
            //广告加载成功
            mTimeoutHandler.removeMessages(MSG_AD_TIMEOUT);
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_success";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.SPLASH;
                adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            LogUtils.e(TAG, "[huawei splash ad onAdFailedToLoad] code=" + errorCode);
            // Cancelling the timeout means the failure is the only error the listener receives for
            // this request.
            mTimeoutHandler.removeMessages(MSG_AD_TIMEOUT);
            //广告加载失败
            if (mListener != null) {
                mListener.onAdError(errorCode, "");
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.SPLASH;
                adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "code=" + errorCode;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdDismissed() {
            LogUtils.d(TAG, "[huawei splash ad onAdDismissed] ");
            //开屏广告点击跳过或者展示结束回调
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.HUAWEI_AD, mScene);
            }
        }
    };

    /**
     * Each display callback forwards to the listener with the current scene, then sends a show_ad
     * or click_ad analytics event.
     */
    private SplashAdDisplayListener mAdActionListener = new SplashAdDisplayListener() {
        @Override
        public void onAdShowed() {
            LogUtils.d(TAG, "[huawei splash ad onAdShowed] ");
            //开屏广告展示回调
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.HUAWEI_AD, mScene);
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.SPLASH;
            adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(TAG, "[huawei splash ad onAdClick] ");
            //开屏广告点击回调
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.HUAWEI_AD, mScene);
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "click_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.SPLASH;
            adsEventInfo.adPlat = AdPlatform.HUAWEI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }
    };
}
