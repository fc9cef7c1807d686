/*
 * Base for Google Maps replies: it reads the shared "status" key, and getItemGoogleDataList
 * returns null unless a subclass overrides it.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public abstract class IAAGoogleMapData {

	// VARIABLES
	//
	@SerializedName("status")	public String status;
	
	
	// METHODS
	//
	public int getErrorCode() {
		
		
		// A null or empty status gives -1, exactly "OK" gives 0, and any other text, such as
		// "DENIED", gives -1000.
		if ( (status == null) || (status.isEmpty()) )
			return -1;
		
		return status.equals("OK") ? 0 : -1000;
	}

	
	public String getErrorDescription() {

		return "";
	}
	
	
	public IAAGoogleMapData getResult() {
		
		return this;
	}
	
	
	public IAAGoogleMapItemData[] getItemGoogleDataList() {
		
		return null;
	}
	
}
