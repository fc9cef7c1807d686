/*
 * Retrieves one itinerary from a URL and passes it to a single listener as
 * IAAItineraryResponseData, or reports failure. The inherited request drives onRequestSuccess and
 * onRequestFailed. Both depend on the listener stored through setListener, which must happen
 * before the request finishes.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAItineraryResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetItineraryRequest extends NGSHttpGsonRequest<IAAItineraryResponseData>{

	/********************************** members ***********************************/
	private IAAGetItineraryRequestListener listener;


	/********************************** Inner Class & Interfaces *******************/
	public interface IAAGetItineraryRequestListener extends
			IAANetworkConnectivityRequestListener {
		void onResponseArrived(IAAItineraryResponseData response);
		void onRequestFailed();
	}


	/********************************** C'tor *************************************/
	public IAAGetItineraryRequest(String url,
			Class<IAAItineraryResponseData> responseDataModel) {
		// The response model class comes from the caller and is handed directly to the base
		// request.
		super(url, responseDataModel);

	}


	/********************************* Listeners **********************************/
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			// Forwards the response held by the base request; the request argument goes unused.
			listener.onResponseArrived(getResponse());
		}
	}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			listener.onRequestFailed();
		}
	}

	public void setListener(IAAGetItineraryRequestListener listener) {
		this.listener = listener;
		// The same listener is placed in the inherited networkErrorListner so network errors reach
		// it too.
		networkErrorListner = listener;
	}

}
