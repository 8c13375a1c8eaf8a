/*
 * Holds one cached order, with its product fields, the three order ids, the purchase data and its
 * signature, a state and a timestamp, and turns it into ContentValues for a database write. The
 * timestamp is set on the first conversion from a counter shared by all instances and guarded by
 * the class lock. This gives rows a strict order of creation within this process. id is never
 * written by toContentValues; only its accessors set it and read it.
 */
package com.zeus.huawei.database.model;

import android.content.ContentValues;

/**
 * One row of the order_info table (see HuaweiDatabaseOpenHelper).
 */
public class HuaweiOrderCacheModel {

    /**
     * Shared by all instances; it starts at 0 and only ever grows, and only nextTimestamp touches
     * it.
     */
    private static long sLastTimestamp;

    /**
     * Left out of toContentValues; only setId fills it.
     */
    private int id;
    private String payScene;
    private String productCategory;
    private String gameOrderId;
    private String zeusOrderId;
    private String channelOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String developerPayload;
    private int price;
    private String inAppPurchaseData;
    private String inAppDataSignature;
    private int purchaseState;
    /**
     * 0 means not yet stamped; toContentValues replaces it on its first call.
     */
    private long timestamp;

    /**
     * Current time in ms, but always above the last value handed out, so of two rows written in
     * the same millisecond the later one still sorts first under "ORDER BY timestamp DESC".
     */
    private static synchronized long nextTimestamp() {
        // Example: if the last value was 1000 and the clock reads 1000 again, the result is 1001;
        // if the clock reads 1005, it is 1005. If the clock goes back, the value still rises by
        // one.
        sLastTimestamp = Math.max(System.currentTimeMillis(), sLastTimestamp + 1);
        return sLastTimestamp;
    }

    /**
     * All columns but _id. A model not yet stored (timestamp 0) is stamped now; a model read back
     * from the table keeps its timestamp.
     */
    public ContentValues toContentValues() {
        // Stamping here, and not in a constructor, means a model rebuilt with setTimestamp is not
        // stamped again. A second call on a new model reuses the first stamp.
        if (timestamp == 0) {
            timestamp = nextTimestamp();
        }
        ContentValues values = new ContentValues();
        values.put("pay_scene", payScene);
        values.put("product_category", productCategory);
        values.put("game_order_id", gameOrderId);
        values.put("zeus_Order_Id", zeusOrderId);
        values.put("channel_Order_Id", channelOrderId);
        values.put("product_id", productId);
        values.put("product_name", productName);
        values.put("product_desc", productDesc);
        values.put("developer_payload", developerPayload);
        // The ints and the long timestamp go in as numbers; a null string field is stored as a
        // null value.
        values.put("price", price);
        values.put("in_app_purchase_data", inAppPurchaseData);
        values.put("in_app_data_signature", inAppDataSignature);
        values.put("purchase_state", purchaseState);
        values.put("timestamp", timestamp);
        return values;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }

    public void setInAppPurchaseData(String inAppPurchaseData) {
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public String getInAppDataSignature() {
        return inAppDataSignature;
    }

    public void setInAppDataSignature(String inAppDataSignature) {
        this.inAppDataSignature = inAppDataSignature;
    }

    /**
     * No getter exists for purchaseState or timestamp; toContentValues is the only place they are
     * read.
     */
    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    /**
     * A nonzero value keeps toContentValues from stamping; pass the stored timestamp when
     * rebuilding a model from a row.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
