/*
 * Broadcast receiver that only logs the action of each intent it gets and does nothing else.
 */
package com.zeus.ads.huawei.exsplash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zeus.log.api.LogUtils;

/**
 * 接收 com.huawei.hms.ads.EXSPLASH_DISPLAYED：华为开机开屏广告已展示。
 */
public class ExSplashReceiver extends BroadcastReceiver {
    private static final String TAG = ExSplashReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without an action logs as "action=null".
        LogUtils.d(TAG, "[exsplash displayed] action=" + intent.getAction());
    }
}
