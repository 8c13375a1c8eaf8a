/* Stand-in for HMS Core, not the SDK: a banner size in dp. */
package com.huawei.hms.ads;

public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize(360, 57);

    private final int mWidthDp;
    private final int mHeightDp;

    public BannerAdSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    public int getHeight() {
        return mHeightDp;
    }
}
