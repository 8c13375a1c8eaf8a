/*
 * A singleton over a private preferences file that reads booleans and strings and saves strings,
 * opening the file from the SDK context on every call.
 */
package com.zeus.core.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.impl.ZeusSDK;

/**
 * Persisted SDK values (SharedPreferences "zeus_storage").
 */
public class ZeusStorageManager {
    private static final ZeusStorageManager sInstance = new ZeusStorageManager();

    private ZeusStorageManager() {
    }

    public static ZeusStorageManager getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences("zeus_storage", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        // A key that was never saved reads as false.
        return prefs().getBoolean(key, false);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void saveString(String key, String value) {
        // apply returns before the disk write, though later reads in this process already see the
        // new value.
        prefs().edit().putString(key, value).apply();
    }
}
