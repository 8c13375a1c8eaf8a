/* Stand-in for HMS Core, not the SDK: the exsplash service; its binder records the user-info flag. */
package com.huawei.hms.ads.exsplash;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ExSplashService extends Service {
    private static volatile Boolean sUserInfoEnabled;

    /** The flag last passed through a binder of this service, or null when none was. */
    public static Boolean getUserInfoEnabled() {
        return sUserInfoEnabled;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IExSplashService.Stub() {
            @Override
            public void enableUserInfo(boolean enable) {
                sUserInfoEnabled = enable;
            }
        };
    }
}
