/*
 * Turns the local pay broadcasts into one call on the callback that HuaweiPayManager set for the
 * current purchase. It keeps the latest callback set by pay and reads the event kind and order id
 * from each broadcast with the pay action. For success it builds a HuaweiPayResult from the cached
 * order row.
 */
package com.zeus.huawei.sdk.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.huawei.database.model.HuaweiOrderCacheModel;
import com.zeus.log.api.LogUtils;

public class HuaweiPayReceiver extends BroadcastReceiver {
    private static final String TAG = HuaweiPayReceiver.class.getName();
    private HuaweiPayInfo mPayInfo;
    private HuaweiPayCallback mCallback;

    /**
     * Replaces whatever callback was pending, so with two overlapping purchases only the later
     * callback receives a result.
     */
    public void setPayCallback(Activity activity, HuaweiPayInfo payInfo, HuaweiPayCallback callback) {
        mPayInfo = payInfo;
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String payEvent = intent.getStringExtra(HuaweiPayManager.HUAWEI_PAY_EVENT);
        String zeusOrderId = intent.getStringExtra(HuaweiPayManager.HUAWEI_PAY_ZEUS_ORDER_ID);
        LogUtils.d(TAG, "[pay callback receiver] " + action);
        LogUtils.d(TAG, "[pay callback receiver] " + payEvent);
        if (HuaweiPayManager.HUAWEI_PAY_ACTION.equals(action)) {
            if (HuaweiPayManager.HUAWEI_PAY_SUCCESS.equals(payEvent)) {
                HuaweiOrderCacheModel orderCacheModel = HuaweiDatabaseManager.getInstance().queryHuaweiOrderCacheModel(zeusOrderId);
                HuaweiPayResult result = new HuaweiPayResult();
                // Without a cached row the result keeps its defaults: empty strings and price 0.
                if (orderCacheModel != null) {
                    result.gameOrderId = orderCacheModel.getGameOrderId();
                    result.zeusOrderId = orderCacheModel.getZeusOrderId();
                    result.huaweiOrderId = orderCacheModel.getChannelOrderId();
                    result.productId = orderCacheModel.getProductId();
                    result.productName = orderCacheModel.getProductName();
                    result.price = orderCacheModel.getPrice();
                    result.developerPayload = orderCacheModel.getDeveloperPayload();
                }
                // The callback is cleared after one result, so any later success, failure or
                // cancel broadcast is logged but not delivered until pay sets a new callback.
                if (mCallback != null) {
                    mCallback.onPaySuccess(result);
                    mCallback = null;
                }
            } else if (HuaweiPayManager.HUAWEI_PAY_FAILED.equals(payEvent)) {
                // A broadcast without a code is reported as -1.
                int code = intent.getIntExtra(HuaweiPayManager.HUAWEI_PAY_CODE, -1);
                String msg = intent.getStringExtra(HuaweiPayManager.HUAWEI_PAY_MSG);
                if (mCallback != null) {
                    mCallback.onPayFailed(code, msg);
                    mCallback = null;
                }
            } else if (HuaweiPayManager.HUAWEI_PAY_CANCEL.equals(payEvent)) {
                if (mCallback != null) {
                    mCallback.onPayCancel();
                    mCallback = null;
                }
            }
        }
    }
}
