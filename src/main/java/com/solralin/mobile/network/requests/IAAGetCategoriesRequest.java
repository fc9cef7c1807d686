/*
 * Performs one HTTP request typed to IAACategoriesResponseData and forwards the outcome to an
 * IAAGetStoreTypesRequestListener registered through setListener.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAACategoriesResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetCategoriesRequest extends NGSHttpGsonRequest<IAACategoriesResponseData>{

	public interface IAAGetStoreTypesRequestListener extends IAANetworkConnectivityRequestListener {
		public void onRequestFailed();
		public void onResponseArrived(IAACategoriesResponseData response);
	}

	private IAAGetStoreTypesRequestListener listener; //Network connectivity is obligatory for this request

	public IAAGetCategoriesRequest(String urlString, Class<IAACategoriesResponseData> retClass) {super(urlString, retClass);}

	/**
	 * Reports failure with no details; nothing happens if no listener is set.
	 */
	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onRequestFailed();
		}
	}

	/**
	 * Delivers getResponse() as it stands when this callback runs.
	 */
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onResponseArrived(getResponse());
		}
	} 

	/**
	 * The same reference goes to networkErrorListner, so connectivity errors reach this listener
	 * too.
	 */
	public void setListener(IAAGetStoreTypesRequestListener listener){
		this.listener = listener;this.networkErrorListner = listener;}

}
