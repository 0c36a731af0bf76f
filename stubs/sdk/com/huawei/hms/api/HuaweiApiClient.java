// Stand-in for Huawei HMS: a client that connects at once and reports to its callbacks.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {
    private final Context context;
    private final ConnectionCallbacks callbacks;
    private boolean connected;

    private HuaweiApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Connects at once and calls onConnected before returning, where the HMS client connects
     * asynchronously and can fail.
     */
    public void connect() {
        connected = true;
        if (callbacks != null) {
            callbacks.onConnected();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
