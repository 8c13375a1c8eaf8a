/*
 * Holds the order fields that HuaweiIntentUtils.createPayIntent copies into the payment Intent.
 */
package com.zeus.huawei.sdk.pay;

public class HuaweiPayInfo {
    public String sdkChannel;
    public String serviceCatalog;
    public String productId;
    public String productName;
    public String amount;
    public String developerPayload;
    public String zeusOrderId;
}
