/* Stand-in for HMS Core, not the SDK: an interstitial filled with a blank placeholder test ad. */
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Callbacks are posted to the main looper. The placeholder closes itself: show() of a loaded ad
 * posts onAdOpened, then onAdClosed; show() of an ad not loaded does nothing.
 */
public class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdId;
    private AdListener mAdListener = new AdListener();
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener != null ? adListener : new AdListener();
    }

    /** Posts onAdLoaded, or onAdFailed(AdParam.ERROR_NO_AD_ID) for an empty ad id. */
    public void loadAd(AdParam adParam) {
        final boolean noAdId = TextUtils.isEmpty(mAdId);
        mHandler.post(() -> {
            if (noAdId) {
                mAdListener.onAdFailed(AdParam.ERROR_NO_AD_ID);
            } else {
                mLoaded = true;
                mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show(Activity activity) {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mHandler.post(() -> mAdListener.onAdOpened());
        mHandler.post(() -> mAdListener.onAdClosed());
    }
}
