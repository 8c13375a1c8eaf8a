/*
 * Receives a payment's outcome: the result, a cancel, or an error.
 */
package com.zeus.huawei.sdk.pay;

public interface HuaweiPayCallback {
    void onPaySuccess(HuaweiPayResult result);

    void onPayCancel();

    void onPayFailed(int errCode, String errMsg);
}
