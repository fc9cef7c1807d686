/*
 * Base for request body builders: subclasses turn the stored name/value pairs into an HTTP entity,
 * and the request gets its header from getCustomContentType, which is text/plain unless
 * overridden.
 */
package com.evnovia.network.body;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public abstract class NGSHttpBody {

	public List<NameValuePair> bodyParams = null;

	public NGSHttpBody() { }

	public abstract HttpEntity getBodyEntity();

	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}

	public Header getCustomContentType ()
	{
		return new BasicHeader("Content-Type", "text/plain");
	}

	public void setBodyParams(List<NameValuePair> bodyParams) {
		this.bodyParams = bodyParams;
	}
}
