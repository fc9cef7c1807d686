/*
 * Wraps one general-info download in the inherited Gson request and passes its outcome to a single
 * typed listener. The base request calls onRequestSuccess or onRequestFailed when the call ends.
 * Each of these forwards to whatever listener setListener stored, and does nothing if none is set.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAGeneralInfoResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetGeneralInfoRequest extends NGSHttpGsonRequest<IAAGeneralInfoResponseData>{

	/********************************** members ***********************************/
	private IAAGetGeneralInfoRequestListener listener;


	/********************************** Inner Class & Interfaces *******************/
	public interface IAAGetGeneralInfoRequestListener extends
			IAANetworkConnectivityRequestListener {
		void onResponseArrived(IAAGeneralInfoResponseData response);
		void onRequestFailed();
	}


	/********************************** C'tor *************************************/
	public IAAGetGeneralInfoRequest(String url,
			Class<IAAGeneralInfoResponseData> responseDataModel) {
		// The caller's class token goes straight to the base request as its response model type,
		// so it must be IAAGeneralInfoResponseData.class.
		super(url, responseDataModel);

	}


	/********************************* Listeners **********************************/
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			// getResponse() returns the response held by the base request; the request argument is
			// ignored.
			listener.onResponseArrived(getResponse());
		}
	}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			listener.onRequestFailed();
		}
	}

	public void setListener(IAAGetGeneralInfoRequestListener listener) {
		this.listener = listener;
		// The same object also fills the inherited networkErrorListner, which compiles because the
		// listener interface extends IAANetworkConnectivityRequestListener. Call this before the
		// request finishes, or both outcomes are silently dropped.
		networkErrorListner = listener;
	}

}
