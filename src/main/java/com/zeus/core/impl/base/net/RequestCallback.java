package com.zeus.core.impl.base.net;

/**
 * Answer of a ZeusRequest, called on the request's background thread.
 */
public interface RequestCallback {

    void onSuccess(String result);

    /**
     * statusCode is the HTTP code, or -1 when the server could not be reached.
     */
    void onFailed(int statusCode, String errorMsg);
}
