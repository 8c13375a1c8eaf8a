/* Stand-in for HMS Core, not the SDK: a reward ad filled with a blank placeholder test ad. */
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.ads.AdParam;

/**
 * Callbacks are posted to the main looper. The placeholder is watched to the end at once: show()
 * of a loaded ad posts onRewardAdOpened, onRewarded, onRewardAdClosed, in that order; show() of an
 * ad not loaded does nothing.
 */
public class RewardAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdId;
    private boolean mLoaded;

    public RewardAd(Context context, String adId) {
        mAdId = adId;
    }

    /** Posts onRewardedLoaded, or onRewardAdFailedToLoad(AdParam.ERROR_NO_AD_ID) for an empty ad id. */
    public void loadAd(AdParam adParam, final RewardAdLoadListener listener) {
        mHandler.post(() -> {
            if (TextUtils.isEmpty(mAdId)) {
                listener.onRewardAdFailedToLoad(AdParam.ERROR_NO_AD_ID);
            } else {
                mLoaded = true;
                listener.onRewardedLoaded();
            }
        });
    }

    public void show(Activity activity, final RewardAdStatusListener listener) {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mHandler.post(() -> listener.onRewardAdOpened());
        mHandler.post(() -> listener.onRewarded(new Reward("test reward", 1)));
        mHandler.post(() -> listener.onRewardAdClosed());
    }
}
