/* Stand-in for HMS Core, not the SDK: reward ad load events; every method does nothing until overridden. */
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}
