/*
 * Wraps one HTTP request typed to IAAFlightResponseData; on success it passes getResponse() to the
 * listener, and on failure it calls the listener with no arguments.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAFlightResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetFlightRequest extends NGSHttpGsonRequest<IAAFlightResponseData>{

	public interface IAAGetFlightRequestListener extends IAANetworkConnectivityRequestListener {
		public void onRequestFailed();
		public void onResponseArrived(IAAFlightResponseData response);
	}

	private IAAGetFlightRequestListener listener; //Network connectivity is obligatory for this request

	/**
	 * Only URL and result class go to the base; setRequestForUpdate is not called.
	 */
	public IAAGetFlightRequest(String urlString, Class<IAAFlightResponseData> retClass) {super(urlString, retClass);}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onRequestFailed();
		}
	}

	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onResponseArrived(getResponse());
		}
	} 

	/**
	 * Registers one object for results and, through the inherited field, for network errors; null
	 * unregisters both.
	 */
	public void setListener(IAAGetFlightRequestListener listener){
		this.listener = listener;this.networkErrorListner = listener;}

}
