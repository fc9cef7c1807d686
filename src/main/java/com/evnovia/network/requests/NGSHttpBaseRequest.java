/*
 * Holds everything for one HTTP exchange: the target URL with its query parameters, the body
 * builder, optional authentication and redirect handlers, and, after the network manager has run
 * it, the status code, headers and parsed response. Subclasses supply the body builder, the
 * response parser and the success and failure callbacks. The manager reads these in turn, then
 * feeds the response stream to setResponseStream, which parses it and passes the result to
 * parseResponse.
 */
package com.evnovia.network.requests;

import com.evnovia.network.NGSNetworkManager;
import com.evnovia.network.body.NGSHttpBody;
import com.evnovia.network.respone.NGSHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

@SuppressWarnings("deprecation")
public abstract class NGSHttpBaseRequest<ResponseType> extends HttpEntityEnclosingRequestBase implements NGSNetworkManager.NGSNetworkManagerResponseListener {
	
	public interface IAANetworkConnectivityRequestListener
	{
		void onNetworkError();
	}
	
	// GET/POST data to append to the request url if needed (usually for GET and POST requests)
	private List<NameValuePair> queryStringParams = null;
	
	public IAANetworkConnectivityRequestListener networkErrorListner;
	/**
	 * When set, the manager uses this body builder instead of calling getRequestBodyHandler, so
	 * parameters filled in beforehand are kept.
	 */
	public NGSHttpBody bodyRequest = null;
	/**
	 * Created from the first response stream and kept, so later responses reuse the same handler.
	 */
	public NGSHttpResponse<ResponseType>  responseHandler = null;
	
	private String Url = null;
	private int responseCode = 0;
	private Header[] responseHeaders = null;
	/**
	 * Incremented by the manager before each attempt and never reset here, so it counts attempts
	 * over every send of this instance.
	 */
	private int retryCount = 0;
	
	private AuthenticationHandler authenticationHandler = null;
	private RedirectHandler redirectHandler;
	/**
	 * When true, the manager allows a single attempt with no retries.
	 */
	private boolean requestForUpdate = false;

	public NGSHttpBaseRequest(String url)
	{
		super();
		setUrl(url);

		// the formatted date is not used
		DateFormat df = DateFormat.getDateTimeInstance();
		df.format(Calendar.getInstance().getTime());
	}

	public abstract void parseResponse(ResponseType responseType);

	/**
	 * @return responseTypeObject that was parsed from the response
	 */
	public ResponseType getResponse()
	{
		// Null until a response has been parsed, or when the subclass supplies no response
		// handler.
		if (responseHandler != null)
			return responseHandler.getResponse();

		return null;
	}
	
	public abstract NGSHttpResponse<ResponseType> getResponseHandler();

	/**
	 * @return URI object for the request, the uri will use the base url as set at constructor and
	 * the parameters that might have set for the request
	 */
	public URI getURI() {

		// With Url U and pairs q="a b" and n="x&y", values are UTF-8 encoded but names are not,
		// giving q=a+b&n=x%26y&; once the trailing ampersand is dropped the result is
		// U?q=a+b&n=x%26y, and with no pairs U is used as is.
		String uri = Url;
		String encoded = "";
		StringBuilder sb = new StringBuilder();

		if (queryStringParams != null && queryStringParams.size() > 0) {

			for (NameValuePair pair : queryStringParams) {

				try {
					
					encoded = URLEncoder.encode(pair.getValue(), "utf-8");
					
				} catch (UnsupportedEncodingException e) { }
				finally {

					sb.append(String.format("%s=%s&", pair.getName(), encoded));
					// Reset so that a failed encoding appends an empty value rather than the
					// previous pair's value.
					encoded = "";
				}
			}

			sb.replace(sb.length() - 1, sb.length(), "");
			uri = String.format("%s?%s", uri, sb.toString());
		}

		return URI.create(uri);
	}

	/**
	 * will parse the given input stream and create response object of the given generic type;
	 * a stream that fails while it is read throws, so that the request fails
	 * */
	public void setResponseStream(InputStream responseStream) throws IOException {

		if (responseHandler == null)
			responseHandler = getResponseHandler();

		if (responseHandler != null) {

			// The handler reads the whole stream; an IOException thrown here leaves the response
			// code and headers unset for this attempt.
			ResponseType resonseType = responseHandler.parseStream(responseStream);
			responseHandler.setResponse(resonseType);

			parseResponse(resonseType);
		}
	}

	public void addRetryCount ()
	{
		retryCount++;
	}

	public AuthenticationHandler getAuthenticationHandler() {
		return authenticationHandler;
	}

	@Override
	public String getMethod() {
		return "GET";
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	public RedirectHandler getRedirectHandler() {
		return redirectHandler;
	}

	public abstract NGSHttpBody getRequestBodyHandler();

	public int getResponseCode() {
		return responseCode;
	}

	public Header[] getResponseHeaders() {
		return responseHeaders;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public String getUrl() {
		return Url;
	}

	public boolean isRequestForUpdate() {
		return requestForUpdate;
	}

	public void setAuthenticationHandler(AuthenticationHandler authenticationHandler) {
		this.authenticationHandler = authenticationHandler;
	}

	public void setQueryStringParams(List<NameValuePair> queryStringParams) {
		this.queryStringParams = queryStringParams;
	}

	public void setRedirectHandler(RedirectHandler redirectHandler) {
		this.redirectHandler = redirectHandler;
	}

	public void setRequestForUpdate(boolean requestForUpdate) {
		this.requestForUpdate = requestForUpdate;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseHeaders(Header[] responseHeaders) {
		this.responseHeaders = responseHeaders;
	}

	public void setUrl(String url) {
		
		this.Url = url;
	}
}
