/*
 * Plain holder of purchase parameters with no logic of its own; currency and country default to
 * CNY and CN, and priceType to the consumable type.
 */
package com.zeus.huawei.sdk.pay;

public class PayParams {
	public String productId;    //商品的ID(商品在应用内购买中心的编号)
	public String productName;  //商品名称
	public String serviceCatalog;  //商品类别
	public String zeusOrderId;     //SDK内部的订单号
	public String sdkChannel;      //渠道
	public String amount;          //商品价格
	public String currency = "CNY";        //货币代码('CNY','RUB'等)
	public String country = "CN";          //国家代码
	public String publicKey;              //公钥
	public String developerPayload;
	public int priceType = HuaweiPayManager.PRODUCT_TYPE_CONSUMABLE;//0：表示消耗型商品
}
