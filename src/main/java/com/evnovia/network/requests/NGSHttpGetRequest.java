/*
 * GET request with no body whose response is read as a String; on success it hands that string to
 * the optional listener, and a failure is not reported to it.
 */
package com.evnovia.network.requests;

import com.evnovia.network.body.NGSHttpBody;
import com.evnovia.network.respone.NGSHttpResponse;
import com.evnovia.network.respone.NGSHttpResponseString;

public class NGSHttpGetRequest extends NGSHttpBaseRequest<String> {

	public NGSHttpGetRequest(String url) {
		super(url);
	}

	public interface NGSHttpGetRequestListener
	{
		void onResponseArrived(String response);
	}

	public NGSHttpGetRequestListener listener = null;

	@Override
	public void parseResponse(String responseType) {}

	public NGSHttpGetRequestListener getListener()
	{
		return this.listener;
	}
	
	public void setListener(NGSHttpGetRequestListener listener)
	{
		this.listener = listener;
	}

	@Override
	public NGSHttpBody getRequestBodyHandler() { return null; }

	@Override
	public NGSHttpResponse<String> getResponseHandler() {			
		// A new handler is made on each call, but the base class asks only once and keeps the
		// first.
		return new NGSHttpResponseString();
	}

	@Override
	public void onRequestSuccess(NGSHttpBaseRequest<?> request) {

		if (listener != null)
			listener.onResponseArrived(this.getResponse());
	}

	@Override
	public void onRequestFailed(NGSHttpBaseRequest<?> request) { }
}
