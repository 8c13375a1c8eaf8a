package com.zeus.huawei.sdk;

/**
 * Outcome of HMSAgent.init: the game-service init and the API client connection.
 */
public interface HuaweiInitCallback {
    void onInitSuccess();

    void onConnected();

    void onConnectedFailed(int errCode, String errMsg);
}
