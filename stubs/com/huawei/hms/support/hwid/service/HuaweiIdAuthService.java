/* Stand-in for HMS Core, not the SDK: gives the intent of the stand-in sign-in screen. */
package com.huawei.hms.support.hwid.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.hwid.SignInActivity;

public class HuaweiIdAuthService {
    private final Context mContext;

    public HuaweiIdAuthService(Context context) {
        mContext = context;
    }

    public Intent getSignInIntent() {
        return new Intent(mContext, SignInActivity.class);
    }
}
