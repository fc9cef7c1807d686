/*
 * Parses the "predictions" array into IAAGoogleMapDirectionData items and narrows the base
 * getter's return type to that array type.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAGoogleMapDirectionResponseData extends IAAGoogleMapData{

	//VARIABLES
	//
	@SerializedName("predictions")	public IAAGoogleMapDirectionData[] itemGoogleDataList;
	
	
	// METHODS
	//
	@Override
	public IAAGoogleMapDirectionData[] getItemGoogleDataList()
	{
		return itemGoogleDataList;
	}

}
