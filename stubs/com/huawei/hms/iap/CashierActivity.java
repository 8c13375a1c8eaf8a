/* Stand-in for HMS Core, not the SDK: the cashier screen. It shows nothing and always answers cancelled. */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CashierActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(IapClient.EXTRA_RETURN_CODE, IapClient.CANCELLED));
        finish();
    }
}
