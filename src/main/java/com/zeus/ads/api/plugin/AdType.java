/*
 * Kinds of ad a plugin is asked about through isSupport, one per getter.
 */
package com.zeus.ads.api.plugin;

/**
 * 广告类型；VIDEO 为激励视频
 */
public enum AdType {
    SPLASH,
    BANNER,
    INTERSTITIAL,
    NATIVE_INTERSTITIAL,
    NATIVE,
    VIDEO,
    FULLSCREEN_VIDEO
}
