/*
 * Callback for the indulgence dialog's three endings. Each ending first clears
 * IndulgenceManager.pendingShow and tells the optional listener that indulgence has ended. Then it
 * either starts certification through UserManager, shows the stored real-name certification
 * screen, or, on cancel, schedules IndulgenceCancelTask. Every path builds a RealNameCallback
 * whose exit flag follows isExitOnCancel and is false when the params are null.
 */
package com.zeus.indulgence.impl.core;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.indulgence.impl.core.view.IndulgenceDialog.IndulgenceCallback;
import com.zeus.realname.impl.core.RealNameStore;
import com.zeus.user.impl.core.UserManager;

/*package*/ class IndulgenceEndHandler implements IndulgenceCallback {

    private final IndulgenceListener listener;
    private final IndulgenceParams indulgenceParams;

    /*package*/ IndulgenceEndHandler(IndulgenceListener listener, IndulgenceParams indulgenceParams) {
        this.listener = listener;
        this.indulgenceParams = indulgenceParams;
    }

    @Override
    public void onFinish() {
        // Cleared first so a pending-show check running later does not bring this dialog back.
        IndulgenceManager.pendingShow = false;
        if (listener != null) {
            listener.OnIndulgenceEnd();
        }
        // The flag passed to RealNameCallback is false when params are null, so without params
        // cancelling certification is not treated as exit-on-cancel.
        UserManager.getInstance().startCertification(new IndulgenceManager.RealNameCallback(indulgenceParams != null && indulgenceParams.isExitOnCancel()));
    }

    @Override
    public void onFinishWithRealName() {
        IndulgenceManager.pendingShow = false;
        if (listener != null) {
            listener.OnIndulgenceEnd();
        }
        // Unlike onFinish, this goes straight to RealNameStore's certification screen, passing
        // true as its second argument.
        RealNameStore.showCertification(new IndulgenceManager.RealNameCallback(indulgenceParams != null && indulgenceParams.isExitOnCancel()), true);
    }

    @Override
    public void cancel() {
        IndulgenceManager.pendingShow = false;
        if (listener != null) {
            listener.OnIndulgenceEnd();
        }
        // 延迟 500ms 在主线程执行后续任务
        if (indulgenceParams != null && indulgenceParams.isExitOnCancel()) {
            // Without params, or when exit-on-cancel is off, cancelling only ends the indulgence
            // and schedules nothing.
            ZeusSDK.getInstance().runOnMainThread(new IndulgenceCancelTask(this), 500L);
        }
    }
}
