/*
 * Downloads the locations list and forwards it to one listener as IAALocationsListResponseData, or
 * signals failure. The inherited request invokes onRequestSuccess or onRequestFailed. These reach
 * the listener stored by setListener, and are skipped when it is null.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAALocationsListResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetLocationsListRequest extends NGSHttpGsonRequest<IAALocationsListResponseData>{
	/************************** Members *******************************************/
	public IAAGetLocationsListRequestListener listener;


	/********************************** Interfaces ***********************************/
	public interface IAAGetLocationsListRequestListener extends
			IAANetworkConnectivityRequestListener {
		void onResponseArrived(IAALocationsListResponseData response);
		void onRequestFailed();
	}


	/********************************* C'tor / Inits *******************/
	public IAAGetLocationsListRequest(String url,
			Class<IAALocationsListResponseData> responseDataModel) {
		// The response model class comes from the caller and goes unchanged to the base request.
		super(url, responseDataModel);
	}


	/********************************* Listeners  *******************/
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			// A response that arrives before a listener is set is not kept for later delivery.
			listener.onResponseArrived(getResponse());
		}
	}
	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			listener.onRequestFailed();
		}
	}


	public void setListener(IAAGetLocationsListRequestListener listener) {
		this.listener = listener;
		// Assigning the public field directly would skip this line and leave networkErrorListner
		// unset. setListener updates both together.
		networkErrorListner = listener;
	}

}
