/* Stand-in for HMS Core, not the SDK: success listener of a Task. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
