/*
 * Mirrors the "request" object nested in IAAFlightStatusResponseData. Airline, airport, code type,
 * date, extended options, flight and utc each arrive as an IAAFlightStatusBasicData, while url is
 * a plain string. Gson fills fields from matching keys and leaves absent ones null. The
 * constructor and setters allow building or editing one by hand.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusRequestData{

	// VARIABLES
	//
	@SerializedName("airline")			private IAAFlightStatusBasicData airline;
	@SerializedName("airport")			private IAAFlightStatusBasicData airport;
	@SerializedName("codeType")			private IAAFlightStatusBasicData codeType;
	@SerializedName("date")				private IAAFlightStatusBasicData date;
	@SerializedName("extendedOptions")	private IAAFlightStatusBasicData extendedOptions;
	@SerializedName("flight")			private IAAFlightStatusBasicData flight;
	/**
	 * url is the one field read as a raw String rather than wrapped in IAAFlightStatusBasicData.
	 */
	@SerializedName("url")				private String url;
	@SerializedName("utc")				private IAAFlightStatusBasicData utc;
	

	// CONSTRUCTOR
	//
	public IAAFlightStatusRequestData(IAAFlightStatusBasicData airline,IAAFlightStatusBasicData airport,IAAFlightStatusBasicData codeType,
			IAAFlightStatusBasicData date,IAAFlightStatusBasicData extendedOptions,IAAFlightStatusBasicData flight,String url,IAAFlightStatusBasicData utc)
	{
		// Arguments are stored as given, null included; seven parameters share the
		// IAAFlightStatusBasicData type, so their order must match the signature exactly or values
		// land in the wrong fields.
		this.airline = airline;
		this.airport = airport;
		this.codeType = codeType;
		this.date = date;
		this.extendedOptions = extendedOptions;
		this.flight = flight;
		this.url = url;
		this.utc = utc;
	}

	// GETTERS
	//
	public IAAFlightStatusBasicData getAirline() {
		// Getters return the held references directly, with no copy.
		return airline;
	}

	public IAAFlightStatusBasicData getAirport() {
		return airport;
	}

	public IAAFlightStatusBasicData getCodeType() {
		return codeType;
	}

	public IAAFlightStatusBasicData getDate() {
		return date;
	}

	public IAAFlightStatusBasicData getExtendedOptions() {
		return extendedOptions;
	}

	public IAAFlightStatusBasicData getFlight() {
		return flight;
	}

	public String getUrl() {
		return url;
	}

	public IAAFlightStatusBasicData getUtc() {
		return utc;
	}


	// SETTERS
	//
	public void setAirline(IAAFlightStatusBasicData airline) {
		this.airline = airline;
	}

	public void setAirport(IAAFlightStatusBasicData airport) {
		this.airport = airport;
	}

	public void setCodeType(IAAFlightStatusBasicData codeType) {
		this.codeType = codeType;
	}

	public void setDate(IAAFlightStatusBasicData date) {
		this.date = date;
	}

	public void setExtendedOptions(IAAFlightStatusBasicData extendedOptions) {
		this.extendedOptions = extendedOptions;
	}

	public void setFlight(IAAFlightStatusBasicData flight) {
		this.flight = flight;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUtc(IAAFlightStatusBasicData utc) {
		this.utc = utc;
	}
	
}
