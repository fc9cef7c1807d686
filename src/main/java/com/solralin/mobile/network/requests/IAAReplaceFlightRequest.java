/*
 * Relays a Gson request's outcome to an optional listener, giving it the parsed
 * IAAReplaceItineraryFlightResponseData on success and a no-argument call on failure. The
 * constructor marks the request with setRequestForUpdate(true), and setListener binds the same
 * listener as the base's networkErrorListner.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAReplaceItineraryFlightResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAReplaceFlightRequest extends NGSHttpGsonRequest<IAAReplaceItineraryFlightResponseData> {

    private IAAReplaceItineraryFlightRequestListener listener;

    public IAAReplaceFlightRequest(String url, Class<IAAReplaceItineraryFlightResponseData> clazz) {
        super(url, clazz);
        this.setRequestForUpdate(true);
    }

    /**
     * The httpBaseRequest argument is not forwarded, so the listener learns only that the request
     * failed.
     */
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

    public void setListener(IAAReplaceItineraryFlightRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    public interface IAAReplaceItineraryFlightRequestListener extends NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {

        void onRequestFailed();

        void onResponseArrived(IAAReplaceItineraryFlightResponseData response);
    }
}
