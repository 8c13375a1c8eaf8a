package com.zeus.pay.impl.ifc;

import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.base.net.ZeusRequest;

/**
 * Keeps the channel pay service and posts paid orders to the Zeus server.
 */
public class ZeusPayManager {

    private static PayServiceAdapter sPayService;

    public static void setPayService(PayServiceAdapter payService) {
        sPayService = payService;
    }

    public static PayServiceAdapter getPayService() {
        return sPayService;
    }

    /**
     * body is the order's JSON; the callback runs on the request's background thread.
     */
    public static void uploadPayOrderInfo(String body, RequestCallback callback) {
        ZeusRequest.post("/pay/order", body, callback);
    }
}
