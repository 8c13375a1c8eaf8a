/*
 * Receives the sign-in outcome: the sign-in info, or an error code.
 */
package com.zeus.huawei.sdk.signin;

public interface HuaweiSingInCallback {
    void onSignInSuccess(HuaweiSignInInfo info);

    void onSignInFailed(int errCode, String errMsg);
}
