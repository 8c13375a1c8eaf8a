/* Stand-in for HMS Core, not the SDK: a purchase request with its price. */
package com.huawei.hms.iap.entity;

public class PurchaseIntentWithPriceReq {
    private int mPriceType;
    private String mProductId;
    private String mProductName;
    private String mAmount;
    private String mCountry;
    private String mCurrency;
    private String mSdkChannel;
    private String mServiceCatalog;
    private String mDeveloperPayload;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    /**
     * The only getter in this stub; HMS Core's request can also read back its other fields.
     */
    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public void setSdkChannel(String sdkChannel) {
        mSdkChannel = sdkChannel;
    }

    public void setServiceCatalog(String serviceCatalog) {
        mServiceCatalog = serviceCatalog;
    }

    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }
}
