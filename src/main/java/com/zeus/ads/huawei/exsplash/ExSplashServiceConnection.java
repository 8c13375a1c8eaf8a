/*
 * Holds the binder of the exsplash service and passes the user-info switch to it. While connected,
 * enableUserInfo sends the value at once. Before a connection, or after a disconnect, it stores
 * the value in mPendingEnable, and onServiceConnected sends it once a binder arrives. Only the
 * latest stored value is kept.
 */
package com.zeus.ads.huawei.exsplash;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.hms.ads.exsplash.IExSplashService;
import com.zeus.log.api.LogUtils;

/**
 * 与华为开机开屏服务的连接；enableUserInfo 的开关在连上后传给服务，连上前调用则先保存。
 */
public class ExSplashServiceConnection implements ServiceConnection {
    private static final String TAG = ExSplashServiceConnection.class.getName();

    /**
     * Null before the first connection and again after a disconnect, which makes enableUserInfo
     * store the value instead of sending it.
     */
    private IExSplashService mService;

    /**
     * 连上前收到的开关，null 表示没有待传的值。
     */
    private Boolean mPendingEnable;

    /**
     * @param context the application that binds this connection; it is not kept
     */
    public ExSplashServiceConnection(Context context) {
        LogUtils.d(TAG, "[exsplash connection] " + context.getPackageName());
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.d(TAG, "[exsplash service connected] " + name);
        mService = IExSplashService.Stub.asInterface(service);
        // Replays the value kept while disconnected. A pending false is sent too, since only null
        // means nothing is waiting.
        if (mPendingEnable != null) {
            enableUserInfo(mPendingEnable);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils.d(TAG, "[exsplash service disconnected] " + name);
        mService = null;
    }

    public void enableUserInfo(boolean enable) {
        if (mService == null) {
            LogUtils.d(TAG, "[exsplash enableUserInfo kept until connected] " + enable);
            // Overwrites any earlier pending value. For example, true then false before connecting
            // sends only false.
            mPendingEnable = enable;
            return;
        }
        try {
            mService.enableUserInfo(enable);
            // Cleared only after a successful call. If the call throws, the value stays pending
            // and is sent again on the next connection.
            mPendingEnable = null;
            LogUtils.d(TAG, "[exsplash enableUserInfo] " + enable);
        } catch (Exception e) {
            LogUtils.e(TAG, "[exsplash enableUserInfo failed] ", e);
        }
    }
}
