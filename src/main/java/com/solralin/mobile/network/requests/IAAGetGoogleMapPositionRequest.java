/*
 * Fetches position data from a given URL and delivers it to one listener typed as
 * IAAGoogleMapPositionResponseData. The base request calls onRequestSuccess or onRequestFailed.
 * Each forwards to the stored listener, if any, and the listener must be set before the request
 * ends.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAGoogleMapPositionResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetGoogleMapPositionRequest extends NGSHttpGsonRequest<IAAGoogleMapPositionResponseData>{

	/********************************** members ***********************************/
	private IAAGetGoogleMapPositionRequestListener listener;


	/********************************** Inner Class & Interfaces *******************/
	public interface IAAGetGoogleMapPositionRequestListener extends
			IAANetworkConnectivityRequestListener {
		void onResponseArrived(IAAGoogleMapPositionResponseData response);
		void onRequestFailed();
	}


	/********************************** C'tor *************************************/
	public IAAGetGoogleMapPositionRequest(String url) {
		// The model class is fixed to IAAGoogleMapPositionResponseData.class, so only the URL
		// varies between instances.
		super(url, IAAGoogleMapPositionResponseData.class);
	}


	/********************************* Listeners **********************************/
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			// Forwards the base request's held response; the passed request object is not
			// consulted.
			listener.onResponseArrived(getResponse());
		}
	}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			listener.onRequestFailed();
		}
	}

	public void setListener(IAAGetGoogleMapPositionRequestListener listener) {
		this.listener = listener;
		// Storing the listener in networkErrorListner as well routes the inherited connectivity
		// callbacks to the same object.
		networkErrorListner = listener;
	}

}
