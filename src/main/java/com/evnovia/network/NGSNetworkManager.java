package com.evnovia.network;

import com.evnovia.network.body.NGSHttpBody;
import com.evnovia.network.requests.NGSHttpBaseRequest;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class NGSNetworkManager {

	public interface NGSNetworkManagerResponseListener {
		abstract void onRequestSuccess(NGSHttpBaseRequest<?> request);

		abstract void onRequestFailed(NGSHttpBaseRequest<?> request);
	}

	private static final int MAX_RETRY_COUNT = 3;
	public DefaultHttpClient httpClient = null;

	private boolean sendHttpRequest(final NGSHttpBaseRequest<?> request) {

		HttpResponse httpResponse = null;

		httpClient = HttpClientFactory.getThreadSafeClient();

		int maxRetryCount = MAX_RETRY_COUNT;
		if (request.isRequestForUpdate())
			maxRetryCount = 0;

		int retryCount = 0;
		boolean success = false;

		while (!success && retryCount <=  maxRetryCount)
		{
			success = false;

			try {
	
				request.addRetryCount();
				retryCount = request.getRetryCount();

				// set specific body handler for request, preferring the one already filled by the request
				NGSHttpBody bodyRequest = request.bodyRequest != null ? request.bodyRequest : request.getRequestBodyHandler();
	
				if (bodyRequest != null)
				{
					request.setHeader(bodyRequest.getCustomContentType());
					request.setEntity(bodyRequest.getBodyEntity());
				}
	
				// a request with handlers of its own gets a client of its own over the shared connections,
				// so that its handlers don't stay for the other requests
				DefaultHttpClient client = httpClient;
				if (request.getAuthenticationHandler() != null || request.getRedirectHandler() != null)
					client = new DefaultHttpClient(httpClient.getConnectionManager(), httpClient.getParams());

				// setup authentication if needed
				AuthenticationHandler authenticationHandler = request.getAuthenticationHandler();
	
				if (authenticationHandler != null)
					client.setTargetAuthenticationHandler(authenticationHandler);
	
				// setup redirect custom behavior
				RedirectHandler redirectHandler = request.getRedirectHandler();
	
				if (redirectHandler != null)
					client.setRedirectHandler(redirectHandler);
	
				// execute request
				httpResponse = client.execute(request);
	
				// response content
				request.setResponseStream(httpResponse.getEntity().getContent());
	
				// response status code
				int code = httpResponse.getStatusLine().getStatusCode();
	
				// response headers
				Header[] responseHeaders = httpResponse.getAllHeaders();
	
				// set response status code
				request.setResponseCode(code);
	
				// set response headers for reference
				request.setResponseHeaders(responseHeaders);
				success = true;
			} catch (Exception e) {
				// a request that the server has answered, or whose body stream is spent, is not sent again
				if (httpResponse != null || (request.getEntity() != null && !request.getEntity().isRepeatable()))
					break;
			}
		}
		
		return success;
	}

	/**
	 * 
	 * @param request asynch mode send the http request using worker thread
	 * the listener that was set in request instance will be called when parsed response will arrive back
	 */
	public void sendAsync(final NGSHttpBaseRequest<?> request)
	{
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean success = sendHttpRequest(request);
				
				if (success)
					request.onRequestSuccess(request);
				else
					request.onRequestFailed(request);
			}
		}).start();
	}
	
	/**
	 * 
	 * @param request sync mode send the http request on the calling thread
	 */
	public boolean sendSync(final NGSHttpBaseRequest<?> request)
	{
		return sendHttpRequest(request);
	}
}
