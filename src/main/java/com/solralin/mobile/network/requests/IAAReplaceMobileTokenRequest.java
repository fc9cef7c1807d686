/*
 * Hands the result of a Gson request to one optional listener: IAAReplaceMobileTokenResponseData
 * from getResponse() on success, or a bare failure call otherwise. The constructor flags the
 * request with setRequestForUpdate(true).
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAReplaceMobileTokenResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAReplaceMobileTokenRequest extends NGSHttpGsonRequest<IAAReplaceMobileTokenResponseData> {
    /**
     * Set only through setListener; while it is null, completions produce no callback.
     */
    private IAAReplaceMobileTokenRequestListener listener;

    public IAAReplaceMobileTokenRequest(String url, Class<IAAReplaceMobileTokenResponseData> clazz) {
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

    /**
     * Assigning networkErrorListner as well lets one object serve as both the outcome listener and
     * the inherited connectivity listener.
     */
    public void setListener(IAAReplaceMobileTokenRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    public interface IAAReplaceMobileTokenRequestListener extends NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {
        void onRequestFailed();

        void onResponseArrived(IAAReplaceMobileTokenResponseData response);
    }
}
