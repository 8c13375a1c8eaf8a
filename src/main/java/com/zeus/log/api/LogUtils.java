/*
 * Thin static pass-through to android.util.Log that keeps the tag, the message and the optional
 * throwable. Nothing is filtered or reformatted, so output follows the platform's log settings.
 */
package com.zeus.log.api;

import android.util.Log;

/**
 * The SDK's log calls, written to android.util.Log.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
