/*
 * Requests an address lookup for a URL and hands the typed IAAGoogleMapAddressResponseData result,
 * or a bare failure signal, to one listener. The base request drives onRequestSuccess and
 * onRequestFailed. setListener wires both the typed listener and the inherited network-error
 * listener.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAGoogleMapAddressResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetGoogleMapAddressRequest extends NGSHttpGsonRequest<IAAGoogleMapAddressResponseData>{

	/********************************** members ***********************************/
	private IAAGetGoogleMapAddressRequestListener listener;


	/********************************** Inner Class & Interfaces *******************/
	public interface IAAGetGoogleMapAddressRequestListener extends
			IAANetworkConnectivityRequestListener {
		void onResponseArrived(IAAGoogleMapAddressResponseData response);
		void onRequestFailed();
	}


	/********************************** C'tor *************************************/
	public IAAGetGoogleMapAddressRequest(String url) {
		// The model class is fixed here rather than passed in, so callers supply only the URL.
		super(url, IAAGoogleMapAddressResponseData.class);
	}


	/********************************* Listeners **********************************/
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			// With no listener set, a successful response is discarded and never reaches any
			// caller.
			listener.onResponseArrived(getResponse());
		}
	}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			listener.onRequestFailed();
		}
	}

	public void setListener(IAAGetGoogleMapAddressRequestListener listener) {
		this.listener = listener;
		// Registering here also makes the listener the base request's networkErrorListner. Setting
		// it after completion misses the callbacks.
		networkErrorListner = listener;
	}

}
