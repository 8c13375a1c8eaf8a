/* Stand-in for HMS Core, not the SDK: splash display events; every method does nothing until overridden. */
package com.huawei.hms.ads.splash;

public class SplashAdDisplayListener {
    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
