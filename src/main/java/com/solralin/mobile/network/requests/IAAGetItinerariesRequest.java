/*
 * Fetches the itineraries collection from a URL and relays the result to a single listener typed
 * as IAAItinerariesResponseData. The base request calls the two overridden callbacks. They forward
 * only when setListener has been called beforehand.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAItinerariesResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetItinerariesRequest extends NGSHttpGsonRequest<IAAItinerariesResponseData>{

	/********************************** members ***********************************/
	private IAAGetItinerariesRequestListener listener;


	/********************************** Inner Class & Interfaces *******************/
	public interface IAAGetItinerariesRequestListener extends
			IAANetworkConnectivityRequestListener {
		void onResponseArrived(IAAItinerariesResponseData response);
		void onRequestFailed();
	}


	/********************************** C'tor *************************************/
	public IAAGetItinerariesRequest(String url,
			Class<IAAItinerariesResponseData> responseDataModel) {
		// The caller-supplied class token becomes the base request's response model type.
		super(url, responseDataModel);

	}


	/********************************* Listeners **********************************/
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			// If no listener is registered, the successful response is simply dropped.
			listener.onResponseArrived(getResponse());
		}
	}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			// The listener is told only that the request failed; no cause is passed.
			listener.onRequestFailed();
		}
	}

	public void setListener(IAAGetItinerariesRequestListener listener) {
		this.listener = listener;
		// The second assignment exposes the same listener as the inherited networkErrorListner for
		// connectivity callbacks.
		networkErrorListner = listener;
	}

}
