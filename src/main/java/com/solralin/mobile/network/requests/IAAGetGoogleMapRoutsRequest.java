/*
 * Loads route data from a URL and reports it to a single listener as
 * IAAGoogleMapRouteResponseData, or signals failure without detail. The inherited request triggers
 * the two overrides. Both do nothing until setListener has been called.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAGoogleMapRouteResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetGoogleMapRoutsRequest extends NGSHttpGsonRequest<IAAGoogleMapRouteResponseData>{

	/********************************** members ***********************************/
	private IAAGetGoogleMapRoutsRequestListener listener;


	/********************************** Inner Class & Interfaces *******************/
	public interface IAAGetGoogleMapRoutsRequestListener extends
			IAANetworkConnectivityRequestListener {
		void onResponseArrived(IAAGoogleMapRouteResponseData response);
		void onRequestFailed();
	}


	/********************************** C'tor *************************************/
	public IAAGetGoogleMapRoutsRequest(String url) {
		// Callers pass only the URL, because the response model is fixed to
		// IAAGoogleMapRouteResponseData.class here.
		super(url, IAAGoogleMapRouteResponseData.class);
	}


	/********************************* Listeners **********************************/
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			// The listener receives whatever getResponse() holds at completion time.
			listener.onResponseArrived(getResponse());
		}
	}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			listener.onRequestFailed();
		}
	}

	public void setListener(IAAGetGoogleMapRoutsRequestListener listener) {
		this.listener = listener;
		// The listener doubles as the inherited networkErrorListner; this works because its
		// interface extends IAANetworkConnectivityRequestListener. Set it before the request
		// completes so no callback is lost.
		networkErrorListner = listener;
	}

}
