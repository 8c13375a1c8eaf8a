/*
 * Exposes the Huawei payment channel to the pay framework. It forwards the platform name, payment,
 * order query and order-completion calls unchanged to the HuaWeiSDK singleton, which holds the
 * listeners and state.
 */
package com.zeus.huawei;

import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.PayServiceAdapter;
import com.zeus.pay.impl.ifc.entity.PayInfo;

public class HuaWeiPayService extends PayServiceAdapter {

    @Override
    public String getPayPlatform() {
        return HuaWeiSDK.getInstance().getPayPlatform();
    }

    @Override
    public void pay(PayInfo params, OnChannelPayListener payListener) {
        HuaWeiSDK.getInstance().pay(params, payListener);
    }

    @Override
    public void queryPayOrderInfo(OnQueryPayOrderListener payOrderListener) {
        HuaWeiSDK.getInstance().queryPayOrderInfo(payOrderListener);
    }

    @Override
    public void reportOrderComplete(PayOrderInfo orderInfo, boolean verifyResult) {
        HuaWeiSDK.getInstance().reportOrderComplete(orderInfo, verifyResult);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns true for any method name, null included, without checking a list the way the
        // user service does.
        return true;
    }
}
