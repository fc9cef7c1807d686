/*
 * Fetches data typed as IAAFlightStatusResponseData over HTTP and relays the outcome to one
 * listener; the constructor sets nothing beyond URL and class.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAFlightStatusResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAFlightStatusRequest extends NGSHttpGsonRequest<IAAFlightStatusResponseData> {
	
	/**
	 * Implementers get a response object on success and a call without arguments on failure, plus
	 * the inherited connectivity callbacks.
	 */
	public interface IAAGetFlightStatusRequestListener extends IAANetworkConnectivityRequestListener {
		public void onRequestFailed();
		public void onResponseArrived(IAAFlightStatusResponseData response);
	}
	
	private IAAGetFlightStatusRequestListener listener; //Network connectivity is obligatory for this request

	public IAAFlightStatusRequest(String urlString, Class<IAAFlightStatusResponseData> retClass) {super(urlString, retClass);}
	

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
	 * Must run before the call completes, because each callback checks the field only when it
	 * fires and a later registration misses the result.
	 */
	public void setListener(IAAGetFlightStatusRequestListener listener){
		this.listener = listener;this.networkErrorListner = listener;}

}
