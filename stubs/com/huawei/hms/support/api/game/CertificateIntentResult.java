/* Stand-in for HMS Core, not the SDK: the intent of the certification screen. */
package com.huawei.hms.support.api.game;

import android.content.Intent;

import com.huawei.hms.support.api.client.Status;

public class CertificateIntentResult {
    private final Status mStatus;
    private final Intent mIntent;

    public CertificateIntentResult(Status status, Intent intent) {
        mStatus = status;
        mIntent = intent;
    }

    public Status getStatus() {
        return mStatus;
    }

    public Intent getCertificationIntent() {
        return mIntent;
    }
}
