/*
 * Connects the Huawei ad platform to the Zeus ad plugin interface. init reads the ad app id from
 * the config map, and isSupport reports which ad types the plugin handles. Each getter logs its
 * arguments, then builds the matching Huawei ad object for the given activity and position id. A
 * getter returns null instead of an ad when the activity is null or any required string is null or
 * empty, so callers must check for null.
 */
package com.zeus.ads.huawei;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.log.api.LogUtils;

import java.util.Map;

public class HuaweiAd extends IAdPluginAdapter {
    private static final String TAG = HuaweiAd.class.getName();
    private String mAppId;

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.HUAWEI_AD;
    }

    @Override
    public void init(Context context, Map<String, String> adConfigParams) {
        LogUtils.i(TAG, "[huawei ad plugin init] version=v4.0.0");
        // adConfigParams must not be null. A map without the "adAppId" key leaves mAppId null.
        mAppId = adConfigParams.get("adAppId");
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isSupport(AdType adType) {
        // True for exactly these seven types. Any other AdType, or null, gives false.
        return adType == AdType.SPLASH ||
                adType == AdType.BANNER ||
                adType == AdType.INTERSTITIAL ||
                adType == AdType.NATIVE_INTERSTITIAL ||
                adType == AdType.NATIVE ||
                adType == AdType.VIDEO ||
                adType == AdType.FULLSCREEN_VIDEO;
    }

    @Override
    public ISplashAd getSplashAd(Activity activity, String posId, String title, String desc, String scene) {
        LogUtils.d(TAG, "[getSplashAd] activity=" +
                activity + ",posId=" + posId + ",title=" + title + ",desc=" + desc + ",scene=" + scene);
        // Splash is the only getter that also requires title, desc and scene. For example, a valid
        // activity and posId with an empty scene still returns null.
        return null == activity
                || TextUtils.isEmpty(posId)
                || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(desc)
                || TextUtils.isEmpty(scene) ? null : new HuaweiSplashAd(activity, posId, title, desc, scene);
    }

    @Override
    public IBannerAd getBannerAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getBannerAd] activity=" + activity + ",posId=" + posId);
        return null == activity || TextUtils.isEmpty(posId) ? null : new HuaweiBannerAd(activity, posId);
    }

    @Override
    public IInterstitialAd getInterstitialAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getInterstitialAd] activity=" + activity + ",posId=" + posId);
        return null == activity || TextUtils.isEmpty(posId) ? null : new HuaweiInterstitialAd(activity, posId);
    }

    @Override
    public IInterstitialAd getNativeInterstitialAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getNativeInterstitialAd] activity=" + activity + ",posId=" + posId);
        return null == activity || TextUtils.isEmpty(posId) ? null : new HuaweiNativeInterstitialAd(activity, posId);
    }

    @Override
    public IRewardVideoAd getRewardVideoAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getRewardVideoAd] activity=" + activity + ",posId=" + posId);
        return null == activity || TextUtils.isEmpty(posId) ? null : new HuaweiRewardVideoAd(activity, posId);
    }

    @Override
    public IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[IFullScreenVideoAd] activity=" + activity + ",posId=" + posId);
        // Full-screen video requests are served by the interstitial video class.
        return null == activity || TextUtils.isEmpty(posId) ? null : new HuaweiInterstitialVideoAd(activity, posId);
    }

    @Override
    public INativeAd getNativeAd(Activity activity, String posId) {
        LogUtils.d(TAG, "[getNativeAd] activity=" + activity + ",posId=" + posId);
        return null == activity || TextUtils.isEmpty(posId) ? null : new HuaweiNativeAd(activity, posId);
    }
}
