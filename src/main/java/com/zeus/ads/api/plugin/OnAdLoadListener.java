/*
 * Result of an ad load() call: either loaded, or an error code with a message.
 */
package com.zeus.ads.api.plugin;

public interface OnAdLoadListener {
    void onAdLoaded();

    void onAdError(int code, String msg);
}
