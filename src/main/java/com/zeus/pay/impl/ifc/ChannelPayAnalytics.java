package com.zeus.pay.impl.ifc;

import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.log.api.LogUtils;

/**
 * Records a channel's pay events. The analytics backend is not part of this project, so the
 * event goes to the log.
 */
public class ChannelPayAnalytics {

    private static final String TAG = ChannelPayAnalytics.class.getName();

    public static void analytics(PayEvent event) {
        if (event != null) {
            LogUtils.d(TAG, "[pay analytics] " + event);
        }
    }
}
