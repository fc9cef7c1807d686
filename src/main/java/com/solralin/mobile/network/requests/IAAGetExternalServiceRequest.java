/*
 * Sends one HTTP request typed to IAAExternalServiceResponseData and relays success or failure to
 * a single listener; only the URL and result class configure it.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAExternalServiceResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetExternalServiceRequest extends NGSHttpGsonRequest<IAAExternalServiceResponseData>{

	/**
	 * The callbacks give a response object on success and no argument on failure, and the
	 * connectivity callbacks are inherited.
	 */
	public interface IAAGetExternalServiceRequestListener extends IAANetworkConnectivityRequestListener {
		public void onRequestFailed();
		public void onResponseArrived(IAAExternalServiceResponseData response);
	}

	private IAAGetExternalServiceRequestListener listener; //Network connectivity is obligatory for this request

	public IAAGetExternalServiceRequest(String urlString, Class<IAAExternalServiceResponseData> retClass) {super(urlString, retClass);}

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
	 * Call before the request completes; each callback reads the field when it fires, so an
	 * outcome that arrives before registration is lost.
	 */
	public void setListener(IAAGetExternalServiceRequestListener listener){
		this.listener = listener;this.networkErrorListner = listener;}

}
