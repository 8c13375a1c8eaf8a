/*
 * Records each ad event only by writing its toString to the debug log.
 */
package com.zeus.ads.impl.analytics.api;

import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

/**
 * 广告打点：事件记录到日志（统计后台不在本项目内）。
 */
public class ZeusAdsAnalytics {
    private static final String TAG = ZeusAdsAnalytics.class.getName();

    public static void adEvent(AdsEventInfo info) {
        LogUtils.d(TAG, "[ad event] " + info);
    }
}
