/*
 * Adapts the base Gson request's completion callbacks to one optional listener, handing it the
 * parsed IAAGetTasksResponseData on success and a bare failure signal otherwise. Call setListener
 * before the request completes, because both callbacks do nothing while the listener is null.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAGetTasksResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetTasksRequest extends NGSHttpGsonRequest<IAAGetTasksResponseData> {

    private IAAGetItineraryTasksRequestListener listener;

    public IAAGetTasksRequest(String url, Class<IAAGetTasksResponseData> clazz) {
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
     * Stores the same object twice, here and in the inherited networkErrorListner, which accepts
     * it because the listener interface extends IAANetworkConnectivityRequestListener.
     */
    public void setListener(IAAGetItineraryTasksRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    public interface IAAGetItineraryTasksRequestListener extends NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {

        void onRequestFailed();

        void onResponseArrived(IAAGetTasksResponseData responseObject);
    }
}
