/*
 * Bridges the base request's callbacks to a caller-supplied listener: onRequestSuccess hands over
 * the parsed IAATaxiDestinationsResponseData, and onRequestFailed sends only a signal with no
 * detail. Callbacks that arrive before setListener is called are lost.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAATaxiDestinationsResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetTaxiDestinationsRequest extends NGSHttpGsonRequest<IAATaxiDestinationsResponseData> {
    /**
     * Writing this public field directly leaves the inherited networkErrorListner unset;
     * setListener keeps the two in step.
     */
    public IAAGetTaxiDestinationsRequestListener listener;

    public IAAGetTaxiDestinationsRequest(String url, Class<IAATaxiDestinationsResponseData> clazz) {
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

    /**
     * Passing null turns both outcome callbacks into no-ops.
     */
    public void setListener(IAAGetTaxiDestinationsRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    public interface IAAGetTaxiDestinationsRequestListener extends NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {
        void onRequestFailed();

        void onResponseArrived(IAATaxiDestinationsResponseData response);
    }
}
