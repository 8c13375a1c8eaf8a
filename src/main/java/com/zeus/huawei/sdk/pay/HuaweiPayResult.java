/*
 * Fields handed to onPaySuccess, filled from the cached order row or left at their defaults.
 */
package com.zeus.huawei.sdk.pay;

public class HuaweiPayResult {
    public String gameOrderId = "";           //游戏自己的订单号
    public String zeusOrderId = "";        //SDK 内部订单号
    public String huaweiOrderId = "";      //华为订单号
    public String productId = "";
    public String productName = "";
    public int price;
    public String developerPayload = "";
}
