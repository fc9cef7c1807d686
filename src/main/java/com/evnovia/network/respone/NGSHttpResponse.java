package com.evnovia.network.respone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class NGSHttpResponse<T> {

	private T response = null;

	/**
	 * @return the object that parseStream made of the response body
	 */
	public T getResponse() {
		return response;
	}

	public void setResponse(T response) {
		this.response = response;
	}

	public abstract T parseStream(InputStream in) throws IOException;

	/**
	 * reads the whole body as UTF-8 text and closes the stream, which frees the client's connection
	 */
	protected String readString(InputStream in) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;

		try {
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
		} finally {
			in.close();
		}

		return out.toString("UTF-8");
	}
}
