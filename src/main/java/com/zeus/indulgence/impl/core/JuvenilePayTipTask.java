/*
 * Runnable that shows a non-closable, countdown-free indulgence dialog blocking payment for
 * minors. It adds a real-name button only when the user is not certified, real-name is available
 * in UserManager and IndulgenceManager.realNameEnabled is on.
 */
package com.zeus.indulgence.impl.core;

import android.content.Context;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.user.impl.core.UserManager;

class JuvenilePayTipTask implements Runnable {

    @Override
    public void run() {
        IndulgenceParams params = new IndulgenceParams();
        boolean certified = IndulgenceManager.isRealNameCertified();
        boolean showRealName = !certified && UserManager.getInstance().isRealNameAvailable();
        params.setShowRealName(showRealName);
        params.setCountdownEnabled(false);
        params.setShowClose(false);
        // Overwrites the value set above, so the button also depends on realNameEnabled; with it
        // off the button is hidden even for an uncertified user.
        params.setShowRealName(showRealName && IndulgenceManager.realNameEnabled);
        Context context = ZeusSDK.getInstance().getContext();
        if (context != null) {
            // The string resource is looked up by name at run time and "18" is substituted into
            // its format placeholder; without a context the dialog is shown with no content set.
            params.setContent(String.format(context.getResources()
                            .getString(context.getResources()
                                    .getIdentifier("zeus_indulgence_pay_content_juveniles", "string", context.getPackageName())),
                    "18"));
        }
        IndulgenceManager.showIndulgence(params);
    }
}
