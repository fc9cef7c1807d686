/*
 * Holds three plain strings, flight type, restrictions and service classes, filled by Gson from
 * same-named JSON keys or set by hand.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusSchedule{

	// VARIABLES
	//
	@SerializedName("flightType")		private String flightType;
	@SerializedName("restrictions")		private String restrictions;
	@SerializedName("serviceClasses")	private String serviceClasses;
	

	// CONSTRUCTOR
	//
	public IAAFlightStatusSchedule(String flightType,String restrictions,String serviceClasses)
	{
		// The three String parameters are stored in this order with no checks, so swapped
		// arguments still compile and nulls pass through.
		this.flightType = flightType;
		this.restrictions = restrictions;
		this.serviceClasses = serviceClasses;
	}

	// GETTERS
	//
	public String getFlightType() {
		return flightType;
	}

	public String getRestrictions() {
		return restrictions;
	}

	public String getServiceClasses() {
		return serviceClasses;
	}


	// SETTERS
	//
	public void setFlightType(String flightType) {
		this.flightType = flightType;
	}

	public void setRestrictions(String restrictions) {
		this.restrictions = restrictions;
	}

	public void setServiceClasses(String serviceClasses) {
		this.serviceClasses = serviceClasses;
	}

}
