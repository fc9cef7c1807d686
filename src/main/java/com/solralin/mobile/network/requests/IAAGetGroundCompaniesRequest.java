/*
 * Downloads the ground-companies list and hands the outcome to one typed listener. The inherited
 * Gson request calls onRequestSuccess or onRequestFailed at the end. Those forward to the listener
 * stored by setListener, and are skipped when it is null.
 */
package com.solralin.mobile.network.requests;

import com.solralin.mobile.data.IAAGroundCompaniesResponseData;
import com.evnovia.network.requests.NGSHttpBaseRequest;
import com.evnovia.network.requests.NGSHttpGsonRequest;

public class IAAGetGroundCompaniesRequest extends NGSHttpGsonRequest<IAAGroundCompaniesResponseData>{

	/********************************** members ***********************************/
	private IAAGetGroundCompaniesRequestListener listener;


	/********************************** Inner Class & Interfaces *******************/
	public interface IAAGetGroundCompaniesRequestListener extends
			IAANetworkConnectivityRequestListener {
		void onResponseArrived(IAAGroundCompaniesResponseData response);
		void onRequestFailed();
	}


	/********************************** C'tor *************************************/
	public IAAGetGroundCompaniesRequest(String url,
			Class<IAAGroundCompaniesResponseData> responseDataModel) {
		// The class token is forwarded unchanged to the base request as its response model, so it
		// must match IAAGroundCompaniesResponseData.
		super(url, responseDataModel);

	}


	/********************************* Listeners **********************************/
	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			// The typed response is taken from the base request, not from the request parameter.
			listener.onResponseArrived(getResponse());
		}
	}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {
		if(listener!=null){
			listener.onRequestFailed();
		}
	}

	public void setListener(IAAGetGroundCompaniesRequestListener listener) {
		this.listener = listener;
		// Also assigns the inherited networkErrorListner, so one object gets success, failure and
		// network-error callbacks. A listener set after completion receives nothing.
		networkErrorListner = listener;
	}

}
