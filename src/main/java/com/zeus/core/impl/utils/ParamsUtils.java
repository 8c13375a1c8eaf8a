package com.zeus.core.impl.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * Reads the SDK's settings: the application's manifest meta-data.
 */
public class ParamsUtils {
    private static final String TAG = ParamsUtils.class.getName();

    /**
     * The setting as a string (numeric values come back as their text), or null when it is missing
     * or the SDK has no context yet.
     */
    public static String getString(String key) {
        Context context = ZeusSDK.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "[getString] " + key, e);
            return null;
        }
    }
}
