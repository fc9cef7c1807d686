/*
 * Sends the outcome of a Gson request parsed as IAARemoveItineraryFlightResponseData to a
 * listener, which also becomes the inherited networkErrorListner. The constructor marks the
 * request with setRequestForUpdate(true). Without a listener, both outcomes go unreported.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAARemoveItineraryFlightResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAARemoveArrivalFlightRequest extends NGSHttpGsonRequest<IAARemoveItineraryFlightResponseData> {

    /**
     * Private, so setListener is the only way this class attaches it, and that call binds the same
     * object as networkErrorListner.
     */
    private IAARemoveItineraryArrivalFlightRequestListener listener;

    public IAARemoveArrivalFlightRequest(String url, Class<IAARemoveItineraryFlightResponseData> clazz) {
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
     * getResponse() is read only here, after the base reports success.
     */
    @Override
    public void onRequestSuccess(NGSHttpBaseRequest<?> httpBaseRequest) {
        if (listener != null) {
            listener.onResponseArrived(getResponse());
        }
    }

    public void setListener(IAARemoveItineraryArrivalFlightRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    public interface IAARemoveItineraryArrivalFlightRequestListener extends NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {

        void onRequestFailed();

        void onResponseArrived(IAARemoveItineraryFlightResponseData response);
    }
}
