/*
 * Base class an ad plugin extends: it is initialised with a context and a map of config strings,
 * names its platform, and says which AdType values it supports. For each kind it hands out an ad
 * object for an activity and a position id. Splash ads take a title, description and scene when
 * they are created, while the other kinds take their scene at show time.
 */
package com.zeus.ads.api.plugin;

import android.app.Activity;
import android.content.Context;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;

import java.util.Map;

/**
 * 广告平台插件：由配置 Zeus_Ad_Plugin 指定的类实现，SDK 启动时 init。
 */
public abstract class IAdPluginAdapter {

    public abstract AdPlatform getAdPlatform();

    public abstract void init(Context context, Map<String, String> adConfigParams);

    public abstract void destroy();

    /**
     * Lets callers check a kind against AdType before calling the matching getter.
     */
    public abstract boolean isSupport(AdType adType);

    public abstract ISplashAd getSplashAd(Activity activity, String posId, String title, String desc, String scene);

    public abstract IBannerAd getBannerAd(Activity activity, String posId);

    public abstract IInterstitialAd getInterstitialAd(Activity activity, String posId);

    /**
     * Returns the plain interstitial type, so callers drive a native interstitial with the same
     * load, isReady and show calls.
     */
    public abstract IInterstitialAd getNativeInterstitialAd(Activity activity, String posId);

    public abstract IRewardVideoAd getRewardVideoAd(Activity activity, String posId);

    public abstract IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String posId);

    public abstract INativeAd getNativeAd(Activity activity, String posId);
}
