/*
 * Holds one PayParams by reference next to two ids that are kept outside it; the setter stores the
 * object it is given, without copying it.
 */
package com.zeus.pay.impl.ifc.entity;

import com.zeus.pay.api.entity.PayParams;

/**
 * One pay request: the game's params plus the order ids the SDK assigned.
 */
public class PayInfo {
    /**
     * Both ids are null until set; the game's own order id lives inside payParams.
     */
    private String zeusOrderId;
    private String channelOrderId;
    private PayParams payParams;

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }
}
