/*
 * Fetches the sites list from a URL and hands it to one listener as IAASitesResponseData, or
 * signals failure. The inherited request calls the two overrides. Each is a no-op when no listener
 * is set.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAASitesResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetSitesRequest extends NGSHttpGsonRequest<IAASitesResponseData>{
	/************************** Members *******************************************/
	public IAAGetSitesRequestListener listener;


	/********************************** Interfaces ***********************************/
	public interface IAAGetSitesRequestListener extends
			IAANetworkConnectivityRequestListener {
		void onResponseArrived(IAASitesResponseData response);
		void onRequestFailed();
	}


	/********************************* C'tor / Inits *******************/
	public IAAGetSitesRequest(String url,
			Class<IAASitesResponseData> responseDataModel) {
		// The class token from the caller is passed straight to the base request as its response
		// model.
		super(url, responseDataModel);
	}


	/********************************* Listeners  *******************/
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			// If the listener is null, the successful response is discarded.
			listener.onResponseArrived(getResponse());
		}
	}
	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			listener.onRequestFailed();
		}
	}


	public void setListener(IAAGetSitesRequestListener listener) {
		this.listener = listener;
		// Only this method also sets the inherited networkErrorListner; assigning the public field
		// alone skips that step.
		networkErrorListner = listener;
	}

}
