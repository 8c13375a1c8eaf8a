/*
 * Receives an order query's outcome: the payment result, or an error code.
 */
package com.zeus.huawei.sdk.pay;

public interface HuaweiQueryOrderInfoCallback {
    void onQueryOrderSuccess(HuaweiPayResult result);

    void onQueryOrderFailed(int errCode, String errMsg);
}
