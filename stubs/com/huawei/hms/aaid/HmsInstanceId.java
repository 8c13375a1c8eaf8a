/* Stand-in for HMS Core, not the SDK: one random app instance id per process. */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.AAIDResult;

import java.util.UUID;

public class HmsInstanceId {
    private static final String ID = UUID.randomUUID().toString();
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getId() {
        return ID;
    }

    public Task<AAIDResult> getAAID() {
        return Task.forResult(new AAIDResult(ID));
    }
}
