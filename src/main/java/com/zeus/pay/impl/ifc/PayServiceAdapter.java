package com.zeus.pay.impl.ifc;

import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.impl.ifc.entity.PayInfo;

/**
 * Base of a channel's pay service; the core creates it from the Zeus_Pay_Service setting.
 * Every method does nothing until the channel overrides it.
 */
public abstract class PayServiceAdapter {

    public String getPayPlatform() {
        return null;
    }

    public void pay(PayInfo payInfo, OnChannelPayListener listener) {
    }

    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
    }

    public void reportOrderComplete(PayOrderInfo orderInfo, boolean verifyResult) {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
