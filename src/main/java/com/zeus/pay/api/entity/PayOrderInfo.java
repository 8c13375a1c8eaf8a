/*
 * Plain bean with one getter and one setter per field. Nothing is checked or derived, and every
 * field stays null until it is set.
 */
package com.zeus.pay.api.entity;

/**
 * A paid order as the game sees it: from a query of unfinished orders, or handed back to
 * reportOrderComplete.
 */
public class PayOrderInfo {
    /**
     * Three ids for the same order: the SDK's, the game's and the channel's. Each is set
     * separately and any of them may stay null.
     */
    private String zeusOrderId;
    private String orderId;
    private String channelOrderId;
    private String productId;
    private String productName;
    /**
     * Carried as it is; this class never parses it.
     */
    private String developerPayload;

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
