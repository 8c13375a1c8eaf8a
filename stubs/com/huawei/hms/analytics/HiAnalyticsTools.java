/* Stand-in for HMS Core, not the SDK: inert. */
package com.huawei.hms.analytics;

public class HiAnalyticsTools {
    public static void enableLog() {
    }
}
