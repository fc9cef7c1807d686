/*
 * Wraps a flight status reply: Gson fills appendix, request and the flightStatuses array, and
 * getResult exposes that array.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusResponseData extends IAAResponseData{

	// VARIABLES
	//
	@SerializedName("appendix")			private IAAFlightStatusAppendixData appendix;
	@SerializedName("request")			private IAAFlightStatusRequestData request;
	@SerializedName("flightStatuses")	private IAAFlightStatusData[] flightStatuses;
	
	
	// CONSTRUCTORS
	//
	public IAAFlightStatusResponseData(IAAFlightStatusData[] flightStatuses)
	{
		this.flightStatuses = flightStatuses;
		// Both constructors record error code "0" through the inherited setter, so responses built
		// in code start with that code.
		this.setErrorCode("0");
	}
	
	public IAAFlightStatusResponseData()
	{
		this.setErrorCode("0");
	}
	

	// METHODS
	//
	public IAAFlightStatusData[] getResult() {
		return flightStatuses;
	}

}
