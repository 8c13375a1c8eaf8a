/*
 * A plain bean with a getter and a setter for each of its fourteen fields and no other logic.
 * Every field starts as null or 0 until it is set, and the setters take any value without checks.
 */
package com.zeus.huawei.sdk.pay;

/**
 * The paid order posted to the Zeus server (written to JSON by fastjson through the getters).
 * orderId is the Zeus order id, devOrderId the game's, channelOrderId Huawei's.
 */
public class PayOrderInfo {
    private String channelId;
    private String orderId;
    private String devOrderId;
    private String appKey;
    /**
     * Kept apart from channelId; the class ties the two together in no way.
     */
    private String channel;
    private String payPlat;
    private String productId;
    private String productName;
    /**
     * price and payAmount are separate ints; nothing here requires them to match or fixes their
     * unit.
     */
    private int price;
    private int payAmount;
    private String notifyUrl;
    /**
     * extra and ext are two distinct fields; setting one leaves the other as it was.
     */
    private String extra;
    private String channelOrderId;
    private String ext;

    /**
     * fastjson takes each JSON key from a getter's name, so renaming a getter renames its key in
     * the posted body.
     */
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDevOrderId() {
        return devOrderId;
    }

    public void setDevOrderId(String devOrderId) {
        this.devOrderId = devOrderId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPayPlat() {
        return payPlat;
    }

    public void setPayPlat(String payPlat) {
        this.payPlat = payPlat;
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

    public int getPrice() {
        return price;
    }

    /**
     * No range check; zero and negative prices are kept as given.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
