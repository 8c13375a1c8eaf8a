/*
 * Keeps every live activity in creation order and remembers a front activity for ZeusPlatform. The
 * front is set on each create and resume. When the front activity is destroyed, the front falls
 * back to the most recently created activity still alive. Adapters receive create, resume, pause
 * and destroy only for activities that AppUtils.isGameActivity accepts. Activity results reach
 * them only when the game calls onActivityResult itself. The singleton is created lazily without
 * locking.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered with the Application by ZeusSDK.init. Tracks the front activity (any activity) and
 * passes the game's activity lifecycle, not the SDK's own screens, to the added adapters.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityLifecycleManager.class.getName();
    private static ActivityLifecycleManager sInstance;

    /**
     * A copy-on-write list, so an adapter may add or remove listeners while a dispatch loop runs.
     * Each loop works on the snapshot taken when it started.
     */
    private final List<ActivityLifecycleAdapter> mAdapters = new CopyOnWriteArrayList<>();
    /**
     * Creation order is what the destroy fallback relies on: the last element is the newest live
     * activity.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    private Activity mFrontActivity;

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityLifecycleManager();
        }
        return sInstance;
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter adapter) {
        mAdapters.add(adapter);
    }

    public void removeActivityLifecycleListener(ActivityLifecycleAdapter adapter) {
        mAdapters.remove(adapter);
    }

    public Activity getFrontActivity() {
        return mFrontActivity;
    }

    /**
     * The game's activity passes its results on; every adapter gets them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode);
        for (ActivityLifecycleAdapter adapter : mAdapters) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Finishes every activity that is not destroyed yet.
     */
    public void finishAll() {
        // Iterates over a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
        // A new activity becomes the front even before it resumes, for every activity, game or
        // not.
        mFrontActivity = activity;
        if (AppUtils.isGameActivity(activity)) {
            for (ActivityLifecycleAdapter adapter : mAdapters) {
                // Only onCreate receives the activity; the other adapter hooks get no argument.
                adapter.onCreate(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mFrontActivity = activity;
        if (AppUtils.isGameActivity(activity)) {
            for (ActivityLifecycleAdapter adapter : mAdapters) {
                adapter.onResume();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (AppUtils.isGameActivity(activity)) {
            for (ActivityLifecycleAdapter adapter : mAdapters) {
                adapter.onPause();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
        if (mFrontActivity == activity) {
            // Falls back to the newest created activity, not the last resumed one. For example,
            // with A and B created and B destroyed while front, the front becomes A, and it
            // becomes null once A is also destroyed.
            mFrontActivity = mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
        }
        if (AppUtils.isGameActivity(activity)) {
            for (ActivityLifecycleAdapter adapter : mAdapters) {
                adapter.onDestroy();
            }
        }
    }
}
