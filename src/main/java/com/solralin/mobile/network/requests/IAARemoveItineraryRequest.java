/*
 * Converts the base Gson request's completion hooks into calls on an optional listener: failure
 * calls onRequestFailed with no detail, and success passes getResponse() typed as
 * IAARemoveItineraryResponseData. The constructor sets setRequestForUpdate(true) before returning.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAARemoveItineraryResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAARemoveItineraryRequest extends NGSHttpGsonRequest<IAARemoveItineraryResponseData> {

    /**
     * Null until setListener runs; attach it before sending, or the result is never delivered.
     */
    private IAARemoveItineraryRequestListener listener;

    public IAARemoveItineraryRequest(String url, Class<IAARemoveItineraryResponseData> clazz) {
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
     * The one argument fills both this field and networkErrorListner.
     */
    public void setListener(IAARemoveItineraryRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    public interface IAARemoveItineraryRequestListener extends NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {

        void onRequestFailed();

        void onResponseArrived(IAARemoveItineraryResponseData response);
    }

}
