/* Stand-in for HMS Core, not the SDK: ad request parameters (the stand-in has none). */
package com.huawei.hms.ads;

public class AdParam {
    /** Stand-in error code, given to the failure callback when the ad id is empty. */
    public static final int ERROR_NO_AD_ID = 1;

    private AdParam() {
    }

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
