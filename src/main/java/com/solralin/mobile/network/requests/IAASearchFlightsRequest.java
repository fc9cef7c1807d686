/*
 * Forwards the success and failure of a Gson request parsed as IAASearchFlightListResponseData to
 * an optional listener. Unlike the requests here that call setRequestForUpdate(true), its
 * constructor only passes url and clazz to the base.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAASearchFlightListResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAASearchFlightsRequest extends NGSHttpGsonRequest<IAASearchFlightListResponseData> {

    /**
     * Public and writable directly, but only setListener also updates networkErrorListner.
     */
    public IaaSearchFlightsTableRequestListener listener;

    public IAASearchFlightsRequest(String url, Class<IAASearchFlightListResponseData> clazz) {
        super(url, clazz);
    }

    @Override
    public void onRequestFailed(NGSHttpBaseRequest<?> httpBaseRequest) {
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    /**
     * Calls onResponseArrived only when a listener is attached; otherwise nothing is called.
     */
    @Override
    public void onRequestSuccess(NGSHttpBaseRequest<?> httpBaseRequest) {
        if (listener != null) {
            listener.onResponseArrived(getResponse());
        }
    }

    public void setListener(IaaSearchFlightsTableRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    public interface IaaSearchFlightsTableRequestListener extends  NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {

        void onRequestFailed();

        void onResponseArrived(IAASearchFlightListResponseData responseObject);
    }
}
