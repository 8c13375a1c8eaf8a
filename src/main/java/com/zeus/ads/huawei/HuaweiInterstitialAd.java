/*
 * Wraps the HMS InterstitialAd for the shared interstitial base class. The constructor enables
 * user info on HiAd, creates the SDK ad for the position id, and forwards each SDK listener
 * callback to the matching base hook. The base class then drives requestAd, isLoaded and showAd.
 * Once release clears the SDK ad, the other overrides must not be called, because they dereference
 * that field.
 */
package com.zeus.ads.huawei;

import android.app.Activity;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.openalliance.ad.inter.HiAd;
import com.zeus.ads.api.plugin.AdType;

/**
 * 华为插屏广告
 */
public class HuaweiInterstitialAd extends HuaweiBaseInterstitialAd {

    private InterstitialAd mInterstitialAd;

    public HuaweiInterstitialAd(Activity activity, String posId) {
        super(AdType.INTERSTITIAL, "huawei interstitial ad", posId);
        HiAd.getInstance(activity.getApplicationContext()).enableUserInfo(true);
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdId(posId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onLoaded();
            }

            @Override
            public void onAdFailed(int code) {
                onLoadFailed(code);
            }

            @Override
            public void onAdOpened() {
                // The shown event comes from this SDK callback, not from the show call in showAd.
                onShown();
            }

            @Override
            public void onAdClicked() {
                onClicked();
            }

            @Override
            public void onAdClosed() {
                onClosed();
            }
        });
    }

    @Override
    protected boolean isLoaded() {
        return mInterstitialAd.isLoaded();
    }

    @Override
    protected void requestAd() {
        mInterstitialAd.loadAd(new AdParam.Builder().build());
    }

    @Override
    protected void showAd(Activity activity) {
        mInterstitialAd.show(activity);
    }

    @Override
    protected void release() {
        // The listener set in the constructor is not detached here.
        mInterstitialAd = null;
    }
}
