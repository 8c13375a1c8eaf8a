/*
 * Runnable that shows a non-closable, countdown-free dialog telling the user to certify before
 * paying. The real-name button follows the same three conditions as the minor-payment tip: not
 * certified, real-name available, realNameEnabled on. Text comes from string resources looked up
 * by name, and is skipped entirely when there is no context.
 */
package com.zeus.indulgence.impl.core;

import android.content.Context;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.user.impl.core.UserManager;

/*package*/ class PayCertifyTipTask implements Runnable {

    @Override
    public void run() {
        boolean certified = IndulgenceManager.isRealNameCertified();
        // 弹出充值实名制提示
        boolean showRealName = !certified && UserManager.getInstance().isRealNameAvailable();
        IndulgenceParams params = new IndulgenceParams();
        params.setShowRealName(showRealName);
        params.setCountdownEnabled(false);
        params.setShowClose(false);
        // Overwrites the value from above; with realNameEnabled off the button is hidden even
        // though showRealName stays true.
        params.setShowRealName(showRealName && IndulgenceManager.realNameEnabled);
        Context context = ZeusSDK.getInstance().getContext();
        if (context != null) {
            params.setContent(context.getResources().getString(
                    context.getResources().getIdentifier("zeus_indulgence_pay_content_not_certification", "string", context.getPackageName())
            ));
            // Tests the local showRealName, which ignores realNameEnabled, so the tips text can be
            // set while the button itself is hidden.
            if (showRealName) {
                params.setRealNameTips(context.getResources().getString(
                        context.getResources().getIdentifier("zeus_indulgence_real_name_tips", "string", context.getPackageName())
                ));
            }
        }
        IndulgenceManager.showIndulgence(params);
    }
}
