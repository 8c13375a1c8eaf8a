/* Stand-in for HMS Core, not the SDK: owned purchases, data and signatures paired by index. */
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> mInAppPurchaseDataList;
    private final List<String> mInAppSignature;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> inAppSignature) {
        mInAppPurchaseDataList = inAppPurchaseDataList;
        mInAppSignature = inAppSignature;
    }

    /**
     * Fixed at 0, the success code in HMS Core, even when the lists are empty.
     */
    public int getReturnCode() {
        return 0;
    }

    public List<String> getInAppPurchaseDataList() {
        return mInAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return mInAppSignature;
    }

    @Override
    public String toString() {
        return "OwnedPurchasesResult{returnCode=0, purchases=" + mInAppPurchaseDataList.size() + "}";
    }
}
