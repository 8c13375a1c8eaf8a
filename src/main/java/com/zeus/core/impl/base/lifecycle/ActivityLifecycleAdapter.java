package com.zeus.core.impl.base.lifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * Lifecycle hooks of the game's activities; override the ones needed.
 */
public class ActivityLifecycleAdapter {

    public void onCreate(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
