/*
 * Exposes the "Result" JSON value as a float; a missing key leaves it at 0.0, which looks the same
 * as a real zero.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAGetTaxiCalculateResponseData extends IAAResponseData{

	// VARIABLES
	//
	@SerializedName("Result")		private float result;
	
	
	// METHODS
	//
	public float getResult() {
		return result;
	}
		
}
