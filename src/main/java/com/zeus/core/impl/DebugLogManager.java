/*
 * Writes a message to the debug log, prefixed with the type's string form in square brackets.
 */
package com.zeus.core.impl;

import com.zeus.core.impl.base.LogType;
import com.zeus.log.api.LogUtils;

public class DebugLogManager {
    private static final String TAG = DebugLogManager.class.getName();

    public static void log(LogType type, String msg) {
        LogUtils.d(TAG, "[" + type + "] " + msg);
    }
}
