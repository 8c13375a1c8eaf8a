package com.zeus.huawei.sdk.realname;

/**
 * Success passes the player's age (16 or 18); failure codes are listed at
 * HMSAgent.getCertificationInfo.
 */
public interface HuaweiRealNameCertificationCallback {
    void onRealNameCertificationSuccess(int playerStatus);

    void onRealNameCertificationFailed(int errCode, String errMsg);
}
