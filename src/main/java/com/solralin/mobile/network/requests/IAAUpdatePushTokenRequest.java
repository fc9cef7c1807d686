/*
 * Relays a Gson request's result to an optional listener: the parsed IAAUpdatePushTokenData on
 * success, or a no-argument call on failure. The constructor applies setRequestForUpdate(true)
 * once the base has the url and target class.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAUpdatePushTokenData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAUpdatePushTokenRequest extends NGSHttpGsonRequest<IAAUpdatePushTokenData> {
    /**
     * Public; assign it through setListener so that networkErrorListner refers to the same object.
     */
    public IAAUpdatePushTokenRequestListener listener;

    public IAAUpdatePushTokenRequest(String url, Class<IAAUpdatePushTokenData> clazz) {
        super(url, clazz);
        this.setRequestForUpdate(true);
    }

    @Override
    public void onRequestFailed(NGSHttpBaseRequest<?> httpBaseRequest) {
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    /**
     * Passes the response exactly as getResponse() returns it, with no check of its contents.
     */
    @Override
    public void onRequestSuccess(NGSHttpBaseRequest<?> httpBaseRequest) {
        if (listener != null) {
            listener.onResponseArrived(getResponse());
        }
    }

    public void setListener(IAAUpdatePushTokenRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    public interface IAAUpdatePushTokenRequestListener extends NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {
        void onRequestFailed();

        void onResponseArrived(IAAUpdatePushTokenData response);
    }
}
