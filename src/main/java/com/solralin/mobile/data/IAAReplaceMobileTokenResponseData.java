/*
 * Reply whose "Result" is one string, returned exactly as parsed, with no conversion.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAReplaceMobileTokenResponseData extends IAAResponseData {
	@SerializedName("Result")
	private String result;
	
	public String getResult() {
		return result;
	}
}
