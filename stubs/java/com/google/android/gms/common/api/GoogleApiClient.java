// Stand-in for Google Play services' GoogleApiClient (not served here): a client with nothing to reach, which connects at once and never fails.
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient() {
    }

    public void connect() {
        Log.d("GoogleApiClient", "connected");
    }

    public static final class Builder {

        private boolean autoManage;

        public Builder(Context context) {
        }

        /**
         * The client connects by itself; the listener is never called, as nothing can fail.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient();
            if (autoManage)
                client.connect();
            return client;
        }
    }
}
