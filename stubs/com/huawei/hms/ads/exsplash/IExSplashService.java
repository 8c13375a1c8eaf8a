/* Stand-in for HMS Core, not the SDK: the interface of the exsplash service (same process only). */
package com.huawei.hms.ads.exsplash;

import android.os.Binder;
import android.os.IBinder;

public interface IExSplashService {
    void enableUserInfo(boolean enable);

    abstract class Stub extends Binder implements IExSplashService {
        /** The binder itself when it is a local Stub, else null (the stand-in has no remote proxy). */
        public static IExSplashService asInterface(IBinder binder) {
            return binder instanceof IExSplashService ? (IExSplashService) binder : null;
        }
    }
}
