/*
 * Static helpers about the app as a whole. They tell whether an activity belongs to the game
 * rather than to the com.zeus or com.huawei packages, end the app, and tell whether the current
 * process is the package's main process.
 */
package com.zeus.core.impl.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.log.api.LogUtils;

import java.util.List;

public class AppUtils {
    private static final String TAG = AppUtils.class.getName();

    /**
     * True when the activity in front is the game's, not one of the SDK's own screens.
     */
    public static boolean isGameActivity() {
        return isGameActivity(ZeusPlatform.getInstance().getActivity());
    }

    public static boolean isGameActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String name = activity.getClass().getName();
        // Judged only by the class-name prefix: com.zeus.huawei.sdk.HuaweiBaseActivity is not a
        // game activity, while any class outside both prefixes is.
        return !name.startsWith("com.zeus.") && !name.startsWith("com.huawei.");
    }

    /**
     * Finishes the known activities and ends the process (never System.exit).
     */
    public static void exitApp() {
        LogUtils.d(TAG, "[exitApp] ");
        ActivityLifecycleManager.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    // The main process is the one named exactly like the package, so a process
                    // named like pkg:remote gives false.
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        // Also false when the process list is unavailable or this pid is not in it.
        return false;
    }
}
