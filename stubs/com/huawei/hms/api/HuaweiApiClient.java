/* Stand-in for HMS Core, not the SDK: an API client that connects on the main looper. */
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HuaweiApiClient {
    private final Context mContext;
    private final ConnectionCallbacks mConnectionCallbacks;
    private volatile boolean mConnected;
    private boolean mConnecting;

    private HuaweiApiClient(Context context, ConnectionCallbacks connectionCallbacks) {
        mContext = context;
        mConnectionCallbacks = connectionCallbacks;
    }

    /** Posts the connection, then onConnected, to the main looper; does nothing while connecting or connected. */
    public synchronized void connect(Activity activity) {
        if (mConnecting || mConnected) {
            return;
        }
        mConnecting = true;
        // Here connecting always succeeds on a later main-looper turn, whereas the HMS Core client
        // can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                mConnecting = false;
                mConnected = true;
            }
            if (mConnectionCallbacks != null) {
                mConnectionCallbacks.onConnected();
            }
        });
    }

    public synchronized void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public Context getContext() {
        return mContext;
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context mContext;
        private ConnectionCallbacks mConnectionCallbacks;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        /**
         * The API is not recorded; every client connects the same way.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks = callbacks;
            return this;
        }

        /**
         * The listener is dropped, so onConnectionFailed never runs; HMS Core reports failures to
         * it.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(mContext, mConnectionCallbacks);
        }
    }
}
