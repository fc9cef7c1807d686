package com.evnovia.network.respone;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NGSHttpResponseJson extends NGSHttpResponse<JSONObject> {

	/**
	 * a body that is not a JSON object gives null
	 */
	@Override
	public JSONObject parseStream(InputStream in) throws IOException {

		try {
			return new JSONObject(readString(in));
		} catch (JSONException e) {
			return null;
		}
	}
}
