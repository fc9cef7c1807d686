/*
 * Sends a caller-supplied stream as the body, wrapping it in NGSProgressInputStream so that reads
 * made during upload report progress to the optional listener.
 */
package com.evnovia.network.body;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

public class NGSHttpBodyInputStream extends NGSHttpBody {

	public NGSProgressInputStream inputStream = null;
	public long length = 0;

	public NGSHttpBodyInputStream() {
		super();
	}

	public void setInputStream(InputStream _inputStream, long _length)
	{
		setInputStream(_inputStream, _length, null);
	}

	public void setInputStream(InputStream _inputStream, long _length, NGSProgressInputStream.NGSProgressInputStreamListener listener)
	{
		this.inputStream = new NGSProgressInputStream(_inputStream, _length, listener);
		this.length = _length;
	}

	@Override
	public HttpEntity getBodyEntity() {		
		// An InputStreamEntity can be read only once and is not repeatable, so the manager does
		// not resend a request with this body after a failed attempt.
		return new InputStreamEntity(inputStream, length);
	}

	public NGSProgressInputStream getInputStream() {
		return this.inputStream;
	}
}
