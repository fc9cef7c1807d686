/*
 * Retrieves data typed as IAAFlightListResponseData over HTTP and passes the outcome to a
 * listener.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAFlightListResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetFlightListRequest extends NGSHttpGsonRequest<IAAFlightListResponseData>{

	public interface IAAGetFlightListRequestListener extends IAANetworkConnectivityRequestListener {
		public void onRequestFailed();
		public void onResponseArrived(IAAFlightListResponseData response);
	}

	/**
	 * Public, so it can be assigned directly, but only setListener also fills networkErrorListner;
	 * a direct assignment leaves network errors routed wherever they were.
	 */
	public IAAGetFlightListRequestListener listener; //Network connectivity is obligatory for this request

	public IAAGetFlightListRequest(String urlString, Class<IAAFlightListResponseData> retClass) {super(urlString, retClass);}

	/**
	 * Drops the failure when no listener is set.
	 */
	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onRequestFailed();
		}
	}

	/**
	 * Forwards the base class's response and ignores the request argument.
	 */
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onResponseArrived(getResponse());
		}
	} 

	public void setListener(IAAGetFlightListRequestListener listener){
		this.listener = listener;this.networkErrorListner = listener;}

}
