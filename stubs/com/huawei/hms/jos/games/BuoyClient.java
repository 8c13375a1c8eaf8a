/* Stand-in for HMS Core, not the SDK: the float window, kept as a visible flag only. */
package com.huawei.hms.jos.games;

public class BuoyClient {
    private volatile boolean mVisible;

    public void showFloatWindow() {
        mVisible = true;
    }

    public void hideFloatWindow() {
        mVisible = false;
    }

    public boolean isFloatWindowVisible() {
        return mVisible;
    }
}
