package com.zeus.huawei.sdk;

import android.app.Activity;

/**
 * Base of the sign-in and pay screens. They show nothing of their own; they only start the HMS
 * screens and pass the results on.
 */
public class HuaweiBaseActivity extends Activity {
}
