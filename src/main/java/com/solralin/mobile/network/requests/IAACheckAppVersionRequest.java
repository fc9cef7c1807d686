/*
 * Performs one HTTP request typed to IAACheckAppVersionResponseData and reports back through a
 * listener. Unlike the add and create requests here, its constructor does not call
 * setRequestForUpdate.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAACheckAppVersionResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAACheckAppVersionRequest extends NGSHttpGsonRequest<IAACheckAppVersionResponseData> {

	public interface IAACheckAppVersionRequestListener extends IAANetworkConnectivityRequestListener {
		public void onRequestFailed();
		public void onResponseArrived(IAACheckAppVersionResponseData response);
	}

	private IAACheckAppVersionRequestListener listener; //Network connectivity is obligatory for this request

	public IAACheckAppVersionRequest(String urlString, Class<IAACheckAppVersionResponseData> retClass) {super(urlString, retClass);}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onRequestFailed();
		}
	}

	/**
	 * Runs only when the base class calls it; if no listener has been set yet, the success is
	 * dropped.
	 */
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onResponseArrived(getResponse());
		}
	}

	/**
	 * Fills both fields from one argument, so replacing the listener also replaces the
	 * network-error receiver.
	 */
	public void setListener(IAACheckAppVersionRequestListener listener){
		this.listener = listener;this.networkErrorListner = listener;}

}
