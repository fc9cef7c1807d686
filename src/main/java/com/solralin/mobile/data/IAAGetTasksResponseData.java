/*
 * Wraps an array of IAATaskDetailsData from the "Result" key; building one in code also records
 * error code "0" through the inherited setter.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAGetTasksResponseData extends IAAResponseData{

	// VARIABLES
	//
	@SerializedName("Result")	private IAATaskDetailsData[] result;
	
	// CONSTRUCTOR
	//
	public IAAGetTasksResponseData(IAATaskDetailsData[] result)
	{
		this.result = result;
		this.setErrorCode("0");
	}
	
	// METHODS
	//
	public IAATaskDetailsData[] getResult() {
		return result;
	}
	
}
