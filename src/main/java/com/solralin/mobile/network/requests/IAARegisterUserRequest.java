/*
 * Wraps a Gson request whose result is IAARegisterUserResponseData and reports its outcome to one
 * optional listener: success with the parsed body from getResponse(), failure with no arguments.
 * The constructor flags the request with setRequestForUpdate(true) right after the base is built.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAARegisterUserResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAARegisterUserRequest extends NGSHttpGsonRequest<IAARegisterUserResponseData> {
    public IAARegisterUserRequestListener listener;

    public IAARegisterUserRequest(String url, Class<IAARegisterUserResponseData> clazz) {
        super(url, clazz);
        // Runs after super, so the flag is set on the constructed base before any caller can send
        // the request.
        this.setRequestForUpdate(true);
    }

    @Override
    public void onRequestFailed(NGSHttpBaseRequest<?> httpBaseRequest) {
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void onRequestSuccess(NGSHttpBaseRequest<?> httpBaseRequest) {
        if (listener != null) {
            listener.onResponseArrived(getResponse());
        }
    }

    /**
     * Also assigns the inherited networkErrorListner, which this listener type can fill because it
     * extends IAANetworkConnectivityRequestListener.
     */
    public void setListener(IAARegisterUserRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    public interface IAARegisterUserRequestListener extends NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {
        void onRequestFailed();

        void onResponseArrived(IAARegisterUserResponseData response);
    }
}
