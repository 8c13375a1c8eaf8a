/* Stand-in for HMS Core, not the SDK: a banner view filled with a blank placeholder test ad. */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

/**
 * loadAd posts to the main looper: the view turns light grey at the banner's height and
 * onAdLoaded is called, or onAdFailed(AdParam.ERROR_NO_AD_ID) for an empty ad id. A loaded banner
 * loads again after the refresh interval, until destroy().
 */
public class BannerView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRefresh = () -> loadAd(null);
    private AdListener mAdListener = new AdListener();
    private long mRefreshSeconds;
    private String mAdId;
    private BannerAdSize mSize = BannerAdSize.BANNER_SIZE_360_57;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener != null ? adListener : new AdListener();
    }

    public void setAdId(String adId) {
        mAdId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
        mSize = size;
    }

    public void setBannerRefresh(long seconds) {
        mRefreshSeconds = seconds;
    }

    public void loadAd(AdParam adParam) {
        final boolean noAdId = TextUtils.isEmpty(mAdId);
        mHandler.removeCallbacks(mRefresh);
        mHandler.post(() -> {
            if (noAdId) {
                mAdListener.onAdFailed(AdParam.ERROR_NO_AD_ID);
            } else {
                setBackgroundColor(Color.LTGRAY);
                setMinimumHeight((int) (mSize.getHeight() * getResources().getDisplayMetrics().density));
                mAdListener.onAdLoaded();
                if (mRefreshSeconds > 0) {
                    mHandler.postDelayed(mRefresh, mRefreshSeconds * 1000);
                }
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
