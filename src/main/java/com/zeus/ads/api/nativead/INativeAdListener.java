/*
 * Native ad callbacks: an error code and message, or show, click and close with platform and
 * scene.
 */
package com.zeus.ads.api.nativead;

import com.zeus.ads.api.plugin.AdPlatform;

public interface INativeAdListener {
    void onAdError(int code, String msg);

    void onAdShow(AdPlatform platform, String scene);

    void onAdClick(AdPlatform platform, String scene);

    void onAdClose(AdPlatform platform, String scene);
}
