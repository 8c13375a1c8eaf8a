/*
 * Ad network named in show, click and close callbacks; HUAWEI_AD is the only value.
 */
package com.zeus.ads.api.plugin;

/**
 * 广告平台
 */
public enum AdPlatform {
    HUAWEI_AD
}
