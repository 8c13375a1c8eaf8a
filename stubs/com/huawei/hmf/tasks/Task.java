/* Stand-in for HMS Core, not the SDK: a task that holds a result or an exception. */
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners added before completion run when the task completes, on the completing thread;
 * listeners added after completion run at once, on the adding thread.
 */
public class Task<T> {
    private boolean mComplete;
    private T mResult;
    private Exception mException;
    private final List<OnSuccessListener<? super T>> mSuccessListeners = new ArrayList<>();
    private final List<OnFailureListener> mFailureListeners = new ArrayList<>();

    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.setResult(result);
        return task;
    }

    public static <T> Task<T> forException(Exception e) {
        Task<T> task = new Task<>();
        task.setException(e);
        return task;
    }

    public void setResult(T result) {
        complete(result, null);
    }

    public void setException(Exception e) {
        complete(null, e);
    }

    private void complete(T result, Exception e) {
        List<OnSuccessListener<? super T>> successListeners;
        List<OnFailureListener> failureListeners;
        synchronized (this) {
            if (mComplete) {
                throw new IllegalStateException("task already complete");
            }
            mComplete = true;
            mResult = result;
            mException = e;
            successListeners = new ArrayList<>(mSuccessListeners);
            failureListeners = new ArrayList<>(mFailureListeners);
            mSuccessListeners.clear();
            mFailureListeners.clear();
        }
        // Listeners here run on the thread that completes the task, unlike HMS Core, which runs
        // listeners added without an executor on the main thread.
        if (e == null) {
            for (OnSuccessListener<? super T> listener : successListeners) {
                listener.onSuccess(result);
            }
        } else {
            for (OnFailureListener listener : failureListeners) {
                listener.onFailure(e);
            }
        }
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        synchronized (this) {
            if (!mComplete) {
                mSuccessListeners.add(listener);
                return this;
            }
        }
        if (mException == null) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!mComplete) {
                mFailureListeners.add(listener);
                return this;
            }
        }
        if (mException != null) {
            listener.onFailure(mException);
        }
        return this;
    }
}
