/* Stand-in for HMS Core, not the SDK: payment data, and the status that opens the cashier. */
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final String mPaymentData;
    private final Status mStatus;

    public PurchaseIntentResult(String paymentData, Status status) {
        mPaymentData = paymentData;
        mStatus = status;
    }

    public String getPaymentData() {
        return mPaymentData;
    }

    public Status getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "PurchaseIntentResult{paymentData=" + mPaymentData + ", status=" + mStatus + "}";
    }
}
