/*
 * Mutable record of one payment step, filled through setters. There are no getters, so in this
 * class toString is the only way the values are read out. Every string field starts as null and
 * price starts at 0 until set. Nothing checks the values or their combinations, so any subset of
 * fields may be set in any order.
 */
package com.zeus.analytics.impl.ifc.entity;

/**
 * One step of a payment, as recorded by ChannelPayAnalytics.
 */
public class PayEvent {
    private String payPlatform;
    private String payEvent;
    private String payScene;
    private String productCategory;
    private String zeusOrderId;
    private String gameOrderId;
    private String channelOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A plain int with no unit kept here. When it is never set it prints as 0, which looks the
     * same as a real zero price.
     */
    private int price;
    private String extraMessage;
    private String detail;

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public void setPayEvent(String payEvent) {
        this.payEvent = payEvent;
    }

    public void setPayScene(String payScene) {
        this.payScene = payScene;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        // String fields print inside single quotes, so an unset one shows as 'null'. Price prints
        // unquoted, for example price=600.
        return "PayEvent{" +
                "payPlatform='" + payPlatform + '\'' +
                ", payEvent='" + payEvent + '\'' +
                ", payScene='" + payScene + '\'' +
                ", productCategory='" + productCategory + '\'' +
                ", zeusOrderId='" + zeusOrderId + '\'' +
                ", gameOrderId='" + gameOrderId + '\'' +
                ", channelOrderId='" + channelOrderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", extraMessage='" + extraMessage + '\'' +
                ", detail='" + detail + '\'' +
                '}';
    }
}
