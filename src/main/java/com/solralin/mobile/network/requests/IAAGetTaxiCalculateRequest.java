/*
 * Forwards the success and failure of a Gson-parsed request to an optional listener, delivering
 * IAAGetTaxiCalculateResponseData from getResponse() on success. With no listener set, neither
 * outcome produces a call.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAGetTaxiCalculateResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetTaxiCalculateRequest extends NGSHttpGsonRequest<IAAGetTaxiCalculateResponseData> {
    /**
     * Public, so it can be assigned directly, but doing so skips the networkErrorListner
     * assignment that setListener also makes.
     */
    public IAAGetTaxiCalculateRequestListener listener;

    public IAAGetTaxiCalculateRequest(String url, Class<IAAGetTaxiCalculateResponseData> clazz) {
        super(url, clazz);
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

    public void setListener(IAAGetTaxiCalculateRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    /**
     * Implementers must also satisfy whatever the extended base connectivity interface declares,
     * besides these two outcome methods.
     */
    public interface IAAGetTaxiCalculateRequestListener extends NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {
        void onRequestFailed();

        void onResponseArrived(IAAGetTaxiCalculateResponseData response);
    }
}
