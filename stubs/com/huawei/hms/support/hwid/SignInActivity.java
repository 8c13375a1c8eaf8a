/* Stand-in for HMS Core, not the SDK: the sign-in screen. It shows nothing and answers at once. */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Answers from this machine's Java system properties, read when the screen opens:
 * hms.signin.status (an int) makes it fail with that status code; otherwise hms.account.id names
 * the account to sign in (with hms.account.name, .realname, .adult, .minutes); with
 * neither it answers cancelled (2012).
 */
public class SignInActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "hms.signin.account";
    public static final String EXTRA_STATUS = "hms.signin.status";
    public static final int CANCELLED = 2012;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        String id = System.getProperty("hms.account.id");
        Integer status = Integer.getInteger("hms.signin.status");
        if (status == null && id != null && !id.isEmpty()) {
            data.putExtra(EXTRA_ACCOUNT, new AuthHuaweiId(id, System.getProperty("hms.account.name", id),
                    1, Boolean.getBoolean("hms.account.realname"),
                    Boolean.getBoolean("hms.account.adult"), Integer.getInteger("hms.account.minutes", 0)));
            setResult(RESULT_OK, data);
        } else {
            data.putExtra(EXTRA_STATUS, status != null ? status : CANCELLED);
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
