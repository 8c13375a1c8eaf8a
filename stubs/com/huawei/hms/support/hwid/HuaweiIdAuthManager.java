/* Stand-in for HMS Core, not the SDK: sign-in, and the account signed in last (a static of this process). */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    private static volatile AuthHuaweiId sAuthResult;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(activity);
    }

    /**
     * Succeeds with the account in the sign-in screen's result (which becomes the signed-in
     * account), else fails with an ApiException carrying the result's status code (2012, cancelled,
     * when the result has none).
     */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        AuthHuaweiId account = data != null ? (AuthHuaweiId) data.getParcelableExtra(SignInActivity.EXTRA_ACCOUNT) : null;
        if (account == null) {
            int statusCode = data != null ? data.getIntExtra(SignInActivity.EXTRA_STATUS, SignInActivity.CANCELLED) : SignInActivity.CANCELLED;
            return Task.forException(new ApiException(new Status(statusCode, "sign in failed", null)));
        }
        sAuthResult = account;
        return Task.forResult(account);
    }

    /** The account signed in last, or null. */
    public static AuthHuaweiId getAuthResult() {
        return sAuthResult;
    }

    /** Replaces the signed-in account (the stand-in certification screen; tests may pass null). */
    public static void setAuthResult(AuthHuaweiId account) {
        sAuthResult = account;
    }
}
