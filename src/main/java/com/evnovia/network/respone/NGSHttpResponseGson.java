package com.evnovia.network.respone;

import java.io.IOException;
import java.io.InputStream;

import com.google.gson.Gson;

public class NGSHttpResponseGson<T> extends NGSHttpResponse<T> {

	private Class<T> classToParse;

	public NGSHttpResponseGson(Class<T> classToParse) {
		this.classToParse = classToParse;
	}

	/**
	 * parses the UTF-8 body into the given class with Gson
	 */
	@Override
	public T parseStream(InputStream in) throws IOException {
		return new Gson().fromJson(readString(in), classToParse);
	}
}
