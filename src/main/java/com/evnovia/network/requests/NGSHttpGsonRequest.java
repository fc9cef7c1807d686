/*
 * Request whose response is parsed into an object of the class given to the constructor. It sends
 * a JSON body from a fresh, parameterless handler unless bodyRequest is set. Failure calls the
 * listener's onRequestFailed; success leaves the listener untouched, with the parsed object
 * available through getResponse.
 */
package com.evnovia.network.requests;

import com.evnovia.network.body.NGSHttpBody;
import com.evnovia.network.body.NGSHttpBodyJson;
import com.evnovia.network.respone.NGSHttpResponseGson;

public class NGSHttpGsonRequest<ResponseClass> extends NGSHttpBaseRequest<ResponseClass> {

	public interface NGSHttpGsonRequestListener<ResponseClass>
	{
		void onResponseArrived(ResponseClass response);
		void onRequestFailed();
	}

	private Class<ResponseClass> classToParse;
	private NGSHttpGsonRequestListener<ResponseClass> listener = null;

	public NGSHttpGsonRequest(String url, Class<ResponseClass> classToParse) {
		super(url);

		this.classToParse = classToParse;
	}

	@Override
	public void parseResponse(ResponseClass responseType) {

	}

	public void setListener(NGSHttpGsonRequestListener<ResponseClass> listener)
	{
		this.listener = listener;
	}

	@Override
	public NGSHttpBody getRequestBodyHandler() {
		// A fresh JSON handler has no pairs, so its entity is null, though the application/json
		// header is still set.
		return new NGSHttpBodyJson();
	}

	@Override
	public NGSHttpResponseGson<ResponseClass> getResponseHandler() {
		return new NGSHttpResponseGson<ResponseClass>(this.classToParse);
	}

	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) { }

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) {

		if (listener != null)
			listener.onRequestFailed();
	}
}
