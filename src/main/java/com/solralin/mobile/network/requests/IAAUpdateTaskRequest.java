/*
 * Turns the completion of a Gson request parsed as IAAUpdateTaskResponseData into calls on one
 * optional listener, with success carrying getResponse() and failure carrying nothing. The
 * constructor sets setRequestForUpdate(true).
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAUpdateTaskResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAUpdateTaskRequest extends NGSHttpGsonRequest<IAAUpdateTaskResponseData> {

    /**
     * Private and null until setListener, which is the only writer in this class and also fills
     * networkErrorListner.
     */
    private IAAUpdateTaskRequestListener listener;

    public IAAUpdateTaskRequest(String url, Class<IAAUpdateTaskResponseData> clazz) {
        super(url, clazz);
        this.setRequestForUpdate(true);
    }

    /**
     * Outcomes that arrive with no listener attached are discarded, so attach the listener before
     * the request can finish.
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

    public void setListener(IAAUpdateTaskRequestListener listener) {
        this.listener = listener;
        this.networkErrorListner = listener;
    }

    public interface IAAUpdateTaskRequestListener extends NGSHttpBaseRequest.IAANetworkConnectivityRequestListener {

        void onRequestFailed();

        void onResponseArrived(IAAUpdateTaskResponseData responseObject);

    }

}
