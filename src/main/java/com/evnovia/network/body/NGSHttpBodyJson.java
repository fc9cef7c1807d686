/*
 * Turns the body pairs into a flat JSON object of string values and sends it with an
 * application/json Content-Type header.
 */
package com.evnovia.network.body;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class NGSHttpBodyJson extends NGSHttpBody {

	public NGSHttpBodyJson()
	{
		super();
	}

	@Override
	public Header getCustomContentType() {
		return new BasicHeader("Content-Type", "application/json");
	}

	@Override
	public HttpEntity getBodyEntity() {
		
		JSONObject json = new JSONObject();

		// A null or empty list, or a failure while building, yields null, so no body is set; with
		// pairs a=1 and a=2 the later put wins and the body is {"a":"2"}.
		if (bodyParams != null && bodyParams.size() > 0)
		{
			try {
				for (NameValuePair pair : this.bodyParams)
					json.put(pair.getName(), pair.getValue());

				return new StringEntity(json.toString());
			} catch (UnsupportedEncodingException e) { }
			catch (JSONException e) { }
		}

		return null;
	}
}
