/*
 * Wraps one IAAGeneralInfoData parsed from the "Result" key; getResult returns that single entry,
 * which is null if the key is absent.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAGeneralInfoResponseData extends IAAResponseData{

	// VARIABLES
	//
	@SerializedName("Result")	private IAAGeneralInfoData result;
	
	// CONSTRUCTOR
	//
	public IAAGeneralInfoResponseData(IAAGeneralInfoData result)
	{
		this.result = result;
	}
	
	
	// METHODS
	//
	public IAAGeneralInfoData getResult() {
		return result;
	}
	
}
