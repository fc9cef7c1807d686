/*
 * Reports a Gson request's outcome to one listener, passing the parsed
 * IAARemoveItineraryFlightResponseData on success, and flags the request with
 * setRequestForUpdate(true) at construction. The private listener field and the inherited
 * networkErrorListner are set together in one call. A null listener makes both success and failure
 * silent.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAARemoveItineraryFlightResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAARemoveDepartureFlightRequest extends NGSHttpGsonRequest<IAARemoveItineraryFlightResponseData> {

    private IAARemoveItineraryDepartureFlightRequestListener listener;

    public IAARemoveDepartureFlightRequest(String url, Class<IAARemoveItineraryFlightResponseData> clazz) {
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

    public void setListener(IAARemoveItineraryDepartureFlightRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    /**
     * Besides these two methods, implementers must also satisfy the inherited connectivity
     * listener interface.
     */
    public interface IAARemoveItineraryDepartureFlightRequestListener extends NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {

        void onRequestFailed();

        void onResponseArrived(IAARemoveItineraryFlightResponseData response);
    }
}
