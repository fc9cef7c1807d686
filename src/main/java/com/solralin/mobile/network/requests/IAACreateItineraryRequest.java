/*
 * Wraps one HTTP request typed to IAACreateItineraryResponseData, and its outcome reaches whoever
 * last called setListener. The constructor hands URL and result class to the base and then calls
 * setRequestForUpdate(true).
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAACreateItineraryResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAACreateItineraryRequest extends NGSHttpGsonRequest<IAACreateItineraryResponseData>{
	
	public interface IAACreateItineraryRequestListener extends IAANetworkConnectivityRequestListener {
		public void onRequestFailed();
		public void onResponseArrived(IAACreateItineraryResponseData response);
	}
	
	private IAACreateItineraryRequestListener listener; //Network connectivity is obligatory for this request

	public IAACreateItineraryRequest(String urlString, Class<IAACreateItineraryResponseData> retClass) {super(urlString, retClass);setRequestForUpdate(true);}

	/**
	 * Signals failure without any detail from the request; a null listener makes this a no-op.
	 */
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
	 * One object serves as result listener and as networkErrorListner, since the interface extends
	 * the connectivity listener.
	 */
	public void setListener(IAACreateItineraryRequestListener listener){
		this.listener = listener;this.networkErrorListner = listener;}

}
