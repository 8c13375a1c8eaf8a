package com.zeus.core.api;

import android.app.Activity;

import com.zeus.core.impl.ActivityLifecycleManager;

/**
 * Gives the activity in front, as tracked by ActivityLifecycleManager.
 */
public class ZeusPlatform {

    private static final ZeusPlatform sInstance = new ZeusPlatform();

    private ZeusPlatform() {
    }

    public static ZeusPlatform getInstance() {
        return sInstance;
    }

    /**
     * The last created or resumed activity that is not destroyed yet; null when there is none.
     */
    public Activity getActivity() {
        return ActivityLifecycleManager.getInstance().getFrontActivity();
    }
}
