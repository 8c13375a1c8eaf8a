/* Stand-in for HMS Core, not the SDK: the exsplash service; its binder logs the user-info flag it receives. */
package com.huawei.hms.ads.exsplash;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ExSplashService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new IExSplashService.Stub() {
            @Override
            public void enableUserInfo(boolean enable) {
                Log.d(ExSplashService.class.getName(), "[exsplash service enableUserInfo] " + enable);
            }
        };
    }
}
