/*
 * Encodes the body pairs as a URL-encoded form entity, or returns null when no pairs are set or
 * the encoding fails; it keeps the inherited text/plain Content-Type header.
 */
package com.evnovia.network.body;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * process request as url encoded form
 */
public class NGSHttpBodyForm extends NGSHttpBody {

	@Override
	public HttpEntity getBodyEntity()
	{
		HttpEntity entity = null;
		
        if (bodyParams != null) {
        	
    	    try {
				entity = new UrlEncodedFormEntity(bodyParams);
			} catch (UnsupportedEncodingException e) {}
    	}
        
        return entity;
	}
}
