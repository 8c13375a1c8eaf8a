/* Stand-in for HMS Core, not the SDK: real-name state of the signed-in player. */
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Status;

public class PlayerCertificationInfo {
    private final Status mStatus;
    private final int mAdult;

    public PlayerCertificationInfo(Status status, int adult) {
        mStatus = status;
        mAdult = adult;
    }

    public Status getStatus() {
        return mStatus;
    }

    /** -1 not real-named, 0 minor, 1 adult. */
    public int hasAdault() {
        return mAdult;
    }
}
