/*
 * A singleton that writes long values to a private preferences file, which it opens again from the
 * SDK context on every call.
 */
package com.zeus.core.impl.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.impl.ZeusSDK;

/**
 * Persisted cache values (SharedPreferences "zeus_cache").
 */
public class ZeusCache {
    private static final ZeusCache sInstance = new ZeusCache();

    private ZeusCache() {
    }

    public static ZeusCache getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences("zeus_cache", Context.MODE_PRIVATE);
    }

    public void saveLong(String key, long value) {
        // apply returns at once and the disk write happens later.
        prefs().edit().putLong(key, value).apply();
    }
}
