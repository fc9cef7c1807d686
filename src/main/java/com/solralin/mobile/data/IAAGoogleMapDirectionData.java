/*
 * Item type for direction predictions; every getter it overrides returns null, so callers get no
 * address, distance, reference or lat/lng from it.
 */
package com.solralin.mobile.data;

import android.content.Context;

public class IAAGoogleMapDirectionData extends IAAGoogleMapItemData{

	@Override
	public String getReference() 
	{
		return null;
	}

	@Override
	public String getDistance() 
	{
		return null;
	}

	@Override
	public String getAddress(Context context) 
	{
		return null;
	}
	
	@Override
	public String getLatLng()
	{
		return null;
	}

}
