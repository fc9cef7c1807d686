/*
 * Sends one HTTP request whose result type is IAAAddItineraryFlightResponseData and hands the
 * outcome to a registered listener. Its constructor passes URL and class to the base constructor
 * and then calls setRequestForUpdate(true).
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAAddItineraryFlightResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAAddDepartureFlightRequest extends NGSHttpGsonRequest<IAAAddItineraryFlightResponseData>{
	
	public interface IAAAddItineraryDepartureFlightRequestListener extends IAANetworkConnectivityRequestListener {
		public void onRequestFailed();
		public void onResponseArrived(IAAAddItineraryFlightResponseData response);
	}
	
	private IAAAddItineraryDepartureFlightRequestListener listener; //Network connectivity is obligatory for this request

	public IAAAddDepartureFlightRequest(String urlString,Class<IAAAddItineraryFlightResponseData> retClass) {super(urlString, retClass);setRequestForUpdate(true); }
	

	/**
	 * The failed request argument is not forwarded, so the listener learns only that the call
	 * failed, not why.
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
	 * Also sets networkErrorListner, so passing null clears both fields.
	 */
	public void setListener(IAAAddItineraryDepartureFlightRequestListener listener){
		this.listener = listener;this.networkErrorListner = listener;}

}
