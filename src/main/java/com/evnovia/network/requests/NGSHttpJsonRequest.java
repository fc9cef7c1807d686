/*
 * GET request that sends a JSON body handler and parses the response into a JSONObject, forwarding
 * success with the parsed object, and failure, to the optional listener.
 */
package com.evnovia.network.requests;

import com.evnovia.network.body.NGSHttpBody;
import com.evnovia.network.body.NGSHttpBodyJson;
import com.evnovia.network.respone.NGSHttpResponse;
import com.evnovia.network.respone.NGSHttpResponseJson;

import org.json.JSONObject;

public class NGSHttpJsonRequest extends NGSHttpBaseRequest<JSONObject> {

	public interface NGSHttpGetRequestListener
	{
		void onResponseArrived(JSONObject response);
		void onRequestFailed();
	}

	public NGSHttpGetRequestListener listener = null;

	public NGSHttpJsonRequest(String url) {
		super(url);
	}

	@Override
	public void parseResponse(JSONObject responseType) {

	}

	public void setListener(NGSHttpGetRequestListener listener)
	{
		this.listener = listener;
	}

	@Override
	public NGSHttpBody getRequestBodyHandler() {
		// Each call makes an empty handler, so unless bodyRequest is filled the request carries no
		// entity, only the application/json header.
		return new NGSHttpBodyJson();
	}

	@Override
	public NGSHttpResponse<JSONObject> getResponseHandler() {
		return new NGSHttpResponseJson();
	}

	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {

		if (listener != null)
			listener.onResponseArrived(this.getResponse());
	}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {

		if (listener != null)
			listener.onRequestFailed();
	}
}
