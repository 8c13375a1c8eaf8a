/* Stand-in for HMS Core, not the SDK: loads a blank placeholder native test ad. */
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

public class NativeAdLoader {
    private final String mAdId;
    private final NativeAd.NativeAdLoadedListener mLoadedListener;
    private final AdListener mAdListener;

    private NativeAdLoader(Builder builder) {
        mAdId = builder.mAdId;
        mLoadedListener = builder.mLoadedListener;
        mAdListener = builder.mAdListener != null ? builder.mAdListener : new AdListener();
    }

    /** Posts onNativeAdLoaded to the main looper, or onAdFailed(AdParam.ERROR_NO_AD_ID) for an empty ad id. */
    public void loadAd(AdParam adParam) {
        // No ad is requested and adParam is ignored; the ad is built from its id alone, unlike HMS
        // Core.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(mAdId)) {
                mAdListener.onAdFailed(AdParam.ERROR_NO_AD_ID);
            } else if (mLoadedListener != null) {
                mLoadedListener.onNativeAdLoaded(new NativeAd(mAdId));
            }
        });
    }

    public static class Builder {
        private final String mAdId;
        private NativeAd.NativeAdLoadedListener mLoadedListener;
        private AdListener mAdListener;

        public Builder(Context context, String adId) {
            mAdId = adId;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            mLoadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener adListener) {
            mAdListener = adListener;
            return this;
        }

        /**
         * The configuration is dropped here, whereas HMS Core applies it to the ad request.
         */
        public Builder setNativeAdOptions(NativeAdConfiguration configuration) {
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
