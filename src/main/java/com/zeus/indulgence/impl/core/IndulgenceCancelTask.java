package com.zeus.indulgence.impl.core;

import com.zeus.core.impl.utils.AppUtils;
import com.zeus.log.api.LogUtils;

/**
 * Runs after the indulgence dialog was closed with exit on cancel set: exits the app.
 */
/*package*/ class IndulgenceCancelTask implements Runnable {

    private static final String TAG = IndulgenceCancelTask.class.getName();

    /** The handler has already ended the dialog; nothing is left to tell it. */
    /*package*/ IndulgenceCancelTask(IndulgenceEndHandler handler) {
    }

    @Override
    public void run() {
        LogUtils.d(TAG, "[exit app] indulgence dialog cancelled");
        AppUtils.exitApp();
    }
}
