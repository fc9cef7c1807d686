/*
 * Reports the outcome of a Gson request parsed as IAAUpdateLanguageResponseData to an optional
 * listener, and marks the request with setRequestForUpdate(true) when it is constructed. A null
 * listener silences both callbacks.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAUpdateLanguageResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAUpdateLanguageRequest extends NGSHttpGsonRequest<IAAUpdateLanguageResponseData> {
    /**
     * Setting this public field directly bypasses the networkErrorListner assignment made in
     * setListener.
     */
    public IAAUpdateLanguageRequestListener listener;

    public IAAUpdateLanguageRequest(String url, Class<IAAUpdateLanguageResponseData> clazz) {
        super(url, clazz);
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

    public void setListener(IAAUpdateLanguageRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    /**
     * Implementations must also provide whatever the extended base interface declares, as well as
     * these two outcome methods.
     */
    public interface IAAUpdateLanguageRequestListener extends NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {
        void onRequestFailed();

        void onResponseArrived(IAAUpdateLanguageResponseData response);
    }
}
