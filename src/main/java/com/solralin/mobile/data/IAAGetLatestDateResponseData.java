/*
 * Exposes the "Result" JSON value as a raw String; there is no setter, so only parsing fills it.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAGetLatestDateResponseData extends IAAResponseData{

	// VARIABLES
	//
	@SerializedName("Result")	private String result;
	
	// METHODS
	//	
	public String getResult() {
		return result;
	}
	
}
