/*
 * Wraps one HTTP call typed to IAAAddItineraryFlightResponseData and relays its outcome to one
 * caller-set listener. The base class invokes onRequestSuccess or onRequestFailed, and each
 * forwards only when a listener is set, so setListener must run before the call ends or the
 * outcome is lost.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAAddItineraryFlightResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAAddArrivalFlightRequest extends NGSHttpGsonRequest<IAAAddItineraryFlightResponseData>{
	
	public interface IAAAddItineraryArrivalFlightRequestListener extends IAANetworkConnectivityRequestListener {
		public void onRequestFailed();
		public void onResponseArrived(IAAAddItineraryFlightResponseData response);
	}
	
	private IAAAddItineraryArrivalFlightRequestListener listener; //Network connectivity is obligatory for this request

	public IAAAddArrivalFlightRequest(String urlString,Class<IAAAddItineraryFlightResponseData> retClass) {super(urlString, retClass);setRequestForUpdate(true); }
	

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
	 * Stores the same object twice: once for the result callbacks and once in the inherited
	 * networkErrorListner, which its interface type permits.
	 */
	public void setListener(IAAAddItineraryArrivalFlightRequestListener listener){
		this.listener = listener;this.networkErrorListner = listener;}

}
