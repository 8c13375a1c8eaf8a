/*
 * Reward video callbacks: error, show and close, then either reward or reward failed; there is no
 * click callback.
 */
package com.zeus.ads.api.reward;

import com.zeus.ads.api.plugin.AdPlatform;

public interface IRewardVideoAdListener {
    void onAdError(int code, String msg);

    void onAdShow(AdPlatform platform, String scene);

    void onAdClose(AdPlatform platform, String scene);

    /**
     * 关闭后发放奖励
     */
    void onAdReward();

    /**
     * 关闭后未达成奖励条件
     */
    void onAdRewardFailed();
}
