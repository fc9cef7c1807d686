/*
 * Hands back the whole response body as one UTF-8 string, with the stream already closed by
 * readString.
 */
package com.evnovia.network.respone;

import java.io.IOException;
import java.io.InputStream;

public class NGSHttpResponseString extends NGSHttpResponse<String> {

	@Override
	public String parseStream(InputStream in) throws IOException {
		return readString(in);
	}
}
