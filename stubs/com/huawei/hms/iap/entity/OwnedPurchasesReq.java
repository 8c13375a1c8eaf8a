/* Stand-in for HMS Core, not the SDK: a query of owned purchases (the stand-in lists every kind). */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int mPriceType;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }
}
