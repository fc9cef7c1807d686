/*
 * Issues an HTTP request typed to IAAAirCompaniesResponseData and forwards success or failure to a
 * registered listener, which also serves as the inherited network-error listener.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAAirCompaniesResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetAirCompaniesRequest extends NGSHttpGsonRequest<IAAAirCompaniesResponseData>{

	public interface IAAGetAirCompaniesRequestListener extends IAANetworkConnectivityRequestListener {
		public void onRequestFailed();
		public void onResponseArrived(IAAAirCompaniesResponseData response);
	}

	private IAAGetAirCompaniesRequestListener listener; //Network connectivity is obligatory for this request

	/**
	 * Unlike the add and create requests, this constructor makes no setRequestForUpdate call.
	 */
	public IAAGetAirCompaniesRequest(String urlString, Class<IAAAirCompaniesResponseData> retClass) {super(urlString, retClass);}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onRequestFailed();
		}
	}

	/**
	 * Hands the base class's current response to the listener; the request parameter goes unused.
	 */
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onResponseArrived(getResponse());
		}
	} 

	/**
	 * Passing null unregisters both roles at once.
	 */
	public void setListener(IAAGetAirCompaniesRequestListener listener){
		this.listener = listener;this.networkErrorListner = listener;}

}
