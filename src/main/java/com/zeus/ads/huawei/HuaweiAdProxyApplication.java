/*
 * Hooks application creation so that, in the main process only, Huawei ads are initialized, a
 * receiver is registered for the exsplash-displayed broadcast, and the exsplash service is bound.
 * The service connection and the application are kept in static fields, which the static getters
 * expose to other classes.
 */
package com.zeus.ads.huawei;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.hms.ads.HwAds;
import com.zeus.ads.huawei.exsplash.ExSplashReceiver;
import com.zeus.ads.huawei.exsplash.ExSplashServiceConnection;
import com.zeus.core.api.base.ZeusApplicationAdapter;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.log.api.LogUtils;

public class HuaweiAdProxyApplication extends ZeusApplicationAdapter {
    private static final String TAG = HuaweiAdProxyApplication.class.getName();
    private static ExSplashServiceConnection sConnection;
    /**
     * Set in every process, unlike sConnection, which is only set in the main process.
     */
    private static Application sApplication;

    @Override
    public void onProxyCreate(Application application) {
        sApplication = application;
        // The SDK init, receiver and service binding run only in the main process, so other
        // processes do none of this setup.
        if (AppUtils.isMainProcess(application)) {
            HwAds.init(application);
            IntentFilter filter = new IntentFilter("com.huawei.hms.ads.EXSPLASH_DISPLAYED");
            application.registerReceiver(new ExSplashReceiver(), filter);
            // Outside the main process sConnection stays null, so getExSplashServiceConnection
            // returns null there.
            sConnection = new ExSplashServiceConnection(application);
            Intent intent = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE");
            // Setting the package makes the intent explicit, which bindService requires on current
            // Android versions.
            intent.setPackage("com.huawei.hwid");
            // BIND_AUTO_CREATE starts the service if it is not already running. A false result
            // means the bind was not made, and only the log records it.
            boolean result = application.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
            LogUtils.d(TAG, "[bindService result] " + result);
        }
    }

    public static ExSplashServiceConnection getExSplashServiceConnection() {
        return sConnection;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
