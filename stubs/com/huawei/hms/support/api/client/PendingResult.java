/* Stand-in for HMS Core, not the SDK: a result that is ready when it is made. */
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /** Gives the result to the callback at once, on the calling thread. */
    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(mResult);
    }
}
