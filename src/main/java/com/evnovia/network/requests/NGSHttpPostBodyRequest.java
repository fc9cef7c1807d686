/*
 * POST request that sends its parameters as a URL-encoded form and reads the response as a String,
 * passing it to the optional listener on success; failures are not reported to it.
 */
package com.evnovia.network.requests;

import com.evnovia.network.body.NGSHttpBody;
import com.evnovia.network.body.NGSHttpBodyForm;
import com.evnovia.network.respone.NGSHttpResponse;
import com.evnovia.network.respone.NGSHttpResponseString;

import java.util.List;

import org.apache.http.NameValuePair;

public class NGSHttpPostBodyRequest extends NGSHttpBaseRequest<String>{

	public interface NGSHttpPostBodyRequestListener
	{
		void onResponseArrived(String response);
	}

	public NGSHttpPostBodyRequestListener listener = null;

	public NGSHttpPostBodyRequest(String url) {
		super(url);
	}

	@Override
	public void parseResponse(String responseType) {}

	public void setListener(NGSHttpPostBodyRequestListener listener)
	{
		this.listener = listener;
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	public void setPostBodyParams(List<NameValuePair> postBodyParams) {

		// The form handler is created on first use and stored in bodyRequest, which the manager
		// prefers over a fresh getRequestBodyHandler, so these parameters are the ones sent.
		if (bodyRequest == null)
			bodyRequest = getRequestBodyHandler();

		bodyRequest.setBodyParams(postBodyParams);
	}

	public List<NameValuePair> getPostBodyParams() {
		// Throws NullPointerException unless setPostBodyParams has been called first, since
		// bodyRequest starts null.
		return bodyRequest.getBodyParams();
	}

	@Override
	public NGSHttpBody getRequestBodyHandler() {
		return new NGSHttpBodyForm();
	}

	@Override
	public NGSHttpResponse<String> getResponseHandler() {			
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
