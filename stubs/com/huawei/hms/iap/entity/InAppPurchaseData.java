/* Stand-in for HMS Core, not the SDK: a purchase, parsed from its JSON. */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys: orderId, purchaseState (int; -1 when missing), productId, productName, purchaseToken,
 * developerPayload, payOrderId. A missing string key reads as "".
 */
public class InAppPurchaseData {
    private final JSONObject mJson;

    public InAppPurchaseData(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("no purchase data");
        }
        mJson = new JSONObject(json);
    }

    public String getOrderID() {
        return mJson.optString("orderId");
    }

    public int getPurchaseState() {
        return mJson.optInt("purchaseState", -1);
    }

    public String getProductId() {
        return mJson.optString("productId");
    }

    public String getProductName() {
        return mJson.optString("productName");
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return mJson.optString("developerPayload");
    }

    public String getPayOrderId() {
        return mJson.optString("payOrderId");
    }
}
