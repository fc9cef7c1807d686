/*
 * Issues one HTTP request typed to IAAAddTaskResponseData and passes its outcome to a listener set
 * through setListener.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAAddTaskResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAAddTaskRequest extends NGSHttpGsonRequest<IAAAddTaskResponseData>{
	
	/**
	 * Callers implement this to get either the response object or a bare failure notice; because
	 * it extends the connectivity listener, the same object also receives network errors.
	 */
	public interface IAAAddTaskRequestListener extends IAANetworkConnectivityRequestListener {
		public void onRequestFailed();
		public void onResponseArrived(IAAAddTaskResponseData response);
	}
	
	private IAAAddTaskRequestListener listener; //Network connectivity is obligatory for this request

	public IAAAddTaskRequest(String urlString,Class<IAAAddTaskResponseData> retClass) {super(urlString, retClass);setRequestForUpdate(true); }
	

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onRequestFailed();
		}
	}

	/**
	 * getResponse() is read when this callback runs and handed over as is; without a listener it
	 * is not delivered.
	 */
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(null != listener)
		{
			listener.onResponseArrived(getResponse());
		}
	} 
	
	public void setListener(IAAAddTaskRequestListener listener){
		this.listener = listener;this.networkErrorListner = listener;}

}
