/*
 * Reply with an integer "Result", which defaults to 0 when the key is absent.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAARemoveItineraryResponseData extends IAAResponseData {
	@SerializedName("Result")
	private int result;
	
	public int getResult() {
		return result;
	}
}
