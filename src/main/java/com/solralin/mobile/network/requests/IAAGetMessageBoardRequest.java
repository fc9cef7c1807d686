/*
 * Fetches message-board content from a URL and relays it to a single listener typed as
 * IAAMessageBoardResponseData. The base request calls the two callbacks at the end. They forward
 * only if setListener ran first.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAMessageBoardResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetMessageBoardRequest extends NGSHttpGsonRequest<IAAMessageBoardResponseData>{
	/************************** Members *******************************************/
	public IAAGetMessageBoardRequestListener listener;


	/********************************** Interfaces ***********************************/
	public interface IAAGetMessageBoardRequestListener extends
			IAANetworkConnectivityRequestListener {
		void onResponseArrived(IAAMessageBoardResponseData response);
		void onRequestFailed();
	}


	/********************************* C'tor / Inits *******************/
	public IAAGetMessageBoardRequest(String url,
			Class<IAAMessageBoardResponseData> responseDataModel) {
		// The class token passed in becomes the base request's response model type.
		super(url, responseDataModel);
	}


	/********************************* Listeners  *******************/
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			// Hands the base request's held response to the listener; the request argument is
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


	public void setListener(IAAGetMessageBoardRequestListener listener) {
		this.listener = listener;
		// Writing the public listener field directly skips this line, so networkErrorListner would
		// stay unset. Use setListener to register for both typed and network-error callbacks.
		networkErrorListner = listener;
	}

}
