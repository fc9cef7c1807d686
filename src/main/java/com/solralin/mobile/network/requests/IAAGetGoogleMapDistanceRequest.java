/*
 * Retrieves distance data from a URL and relays the result to a single listener as
 * IAAGoogleMapDistanceResponceData, or as a plain failure call. The inherited request invokes the
 * two overridden callbacks. They forward only when setListener has stored a listener first.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAGoogleMapDistanceResponceData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetGoogleMapDistanceRequest extends NGSHttpGsonRequest<IAAGoogleMapDistanceResponceData>{

	/********************************** members ***********************************/
	private IAAGetGoogleMapDistanceRequestListener listener;


	/********************************** Inner Class & Interfaces *******************/
	public interface IAAGetGoogleMapDistanceRequestListener extends
			IAANetworkConnectivityRequestListener {
		void onResponseArrived(IAAGoogleMapDistanceResponceData response);
		void onRequestFailed();
	}


	/********************************** C'tor *************************************/
	public IAAGetGoogleMapDistanceRequest(String url) {
		// The response type is hard-wired to IAAGoogleMapDistanceResponceData.class, so the
		// constructor needs just the URL.
		super(url, IAAGoogleMapDistanceResponceData.class);
	}


	/********************************* Listeners **********************************/
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			listener.onResponseArrived(getResponse());
		}
	}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			// The failure callback carries no error detail; the listener learns only that the
			// request failed.
			listener.onRequestFailed();
		}
	}

	public void setListener(IAAGetGoogleMapDistanceRequestListener listener) {
		this.listener = listener;
		// One assignment covers typed results, the other puts the same object in the inherited
		// networkErrorListner slot. Both are needed for the listener to receive every kind of
		// outcome.
		networkErrorListner = listener;
	}

}
