/*
 * Holds one geocoder item as four plain strings: address, lat/lng, distance and reference. No Gson
 * annotations appear, so it is filled through the constructor or the setters.
 */
package com.solralin.mobile.data;

import android.content.Context;

public class IAAGeocoderItemData{

	// VARIABLES
	//
	public String reference;
	
	private String address;
	private String latLng;
	private String distance;
	
	
	// CONSTRUCTOR
	//
	public IAAGeocoderItemData(String address,String latLng,String distance,String reference) 
	{
		// The constructor takes reference last, unlike the field order; all four arguments are
		// Strings, so mixing them up still compiles.
		this.address = address;
		this.latLng = latLng;
		this.distance = distance;
		this.reference = reference;
	}
	
	
	// GETTERS
	//
	public String getAddress(Context context) {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getLatLng() {
		return latLng;
	}

	public String getReference() {
		return reference;
	}

	
	// SETTERS
	//
	public void setAddress(String address) {
		this.address = address;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setLatLng(String latLng) {
		this.latLng = latLng;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
	
}
