/*
 * Requests data typed as IAABusinessCategoryResponseData over HTTP and routes the outcome to a
 * listener set by setListener; both callbacks do nothing until one is set.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAABusinessCategoryResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetBusinessTypeRequest extends NGSHttpGsonRequest<IAABusinessCategoryResponseData>{

	/**
	 * Implementers receive the response object or a bare failure notice, and, as connectivity
	 * listeners, network errors too.
	 */
	public interface IAAGetBuissnessTypeRequestListener extends IAANetworkConnectivityRequestListener {
		public void onRequestFailed();
		public void onResponseArrived(IAABusinessCategoryResponseData response);
	}

	private IAAGetBuissnessTypeRequestListener listener; //Network connectivity is obligatory for this request

	public IAAGetBusinessTypeRequest(String urlString, Class<IAABusinessCategoryResponseData> retClass) {super(urlString, retClass);}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onRequestFailed();
		}
	}

	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onResponseArrived(getResponse());
		}
	} 

	/**
	 * Stores the argument both as result listener and as networkErrorListner.
	 */
	public void setListener(IAAGetBuissnessTypeRequestListener listener){
		this.listener = listener;this.networkErrorListner = listener;}

}
