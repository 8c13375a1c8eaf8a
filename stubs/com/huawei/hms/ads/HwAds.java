/* Stand-in for HMS Core, not the SDK: inert. */
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    public static void init(Context context) {
    }
}
