/*
 * Parses the "results" array into IAAGoogleMapResultData items and returns it through the base
 * getter, which compiles because those items extend IAAGoogleMapItemData.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAGoogleMapAddressResponseData extends IAAGoogleMapData{

	// VARIABLES
	//
	@SerializedName("results")	public IAAGoogleMapResultData[] itemGoogleDataList;
	
	
	// METHODS
	//
	@Override
	public IAAGoogleMapItemData[] getItemGoogleDataList()
	{
		return itemGoogleDataList;
	}
	
}
