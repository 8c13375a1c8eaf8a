package com.zeus.indulgence.impl.core;

import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

/**
 * Shows a parked indulgence dialog when the game's activity comes back (GameExitCheckTask).
 */
/*package*/ class IndulgenceController {

    /*package*/ IndulgenceController() {
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onResume() {
                // Posted, so the task sees the resumed activity as the one in front.
                ZeusSDK.getInstance().runOnMainThread(new GameExitCheckTask(IndulgenceController.this));
            }
        });
    }
}
