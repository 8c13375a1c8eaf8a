/* Stand-in for HMS Core, not the SDK: the real-name certification screen. It shows nothing and answers at once. */
package com.huawei.hms.support.api.game;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Marks the signed-in account real-named, adult unless the Java system property
 * hms.certify.adult is "false", and answers RESULT_OK; with hms.certify.cancel=true (or no
 * signed-in account) it changes nothing and answers RESULT_CANCELED.
 */
public class CertificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthHuaweiId account = HuaweiIdAuthManager.getAuthResult();
        if (account == null || Boolean.getBoolean("hms.certify.cancel")) {
            setResult(RESULT_CANCELED);
        } else {
            HuaweiIdAuthManager.setAuthResult(new AuthHuaweiId(account.getId(), account.getDisplayName(), account.getLevel(),
                    true, !"false".equals(System.getProperty("hms.certify.adult")), account.getPlayMinutes()));
            setResult(RESULT_OK);
        }
        finish();
    }
}
