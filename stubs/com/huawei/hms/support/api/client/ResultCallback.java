/* Stand-in for HMS Core, not the SDK: callback of a PendingResult. */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
