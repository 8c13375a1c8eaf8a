/*
 * Plain bean that the game fills before paying; PayInfo holds it next to the order ids the SDK
 * assigns. No setter validates anything, so a price of 0, or a negative price, passes through
 * unchanged.
 */
package com.zeus.pay.api.entity;

/**
 * What the game asks to pay for. price is in cents; orderId is the game's own order id.
 */
public class PayParams {
    /**
     * Whole cents as an int, so a price of 6.00 is 600.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String developerPayload;
    private String payScene;
    private String productCategory;
    /**
     * The game's own order id, kept apart from the zeusOrderId and channelOrderId in PayInfo.
     */
    private String orderId;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPayScene() {
        return payScene;
    }

    public void setPayScene(String payScene) {
        this.payScene = payScene;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
