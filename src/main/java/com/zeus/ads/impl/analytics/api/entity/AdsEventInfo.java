/*
 * Plain mutable holder of one ad event, filled by setting fields directly. toString prints all six
 * fields, with null for any left unset.
 */
package com.zeus.ads.impl.analytics.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

/**
 * 广告打点事件
 */
public class AdsEventInfo {
    public String eventName;
    public String scene;
    public AdType adType;
    public AdPlatform adPlat;
    public String adPosId;
    public String msg;

    @Override
    public String toString() {
        return "AdsEventInfo{eventName=" + eventName + ",scene=" + scene + ",adType=" + adType
                + ",adPlat=" + adPlat + ",adPosId=" + adPosId + ",msg=" + msg + "}";
    }
}
