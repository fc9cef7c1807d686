/*
 * Holds one sample of a flight track: altitudeFt and speedMph as ints, lat and lon as doubles,
 * plus source and date strings. Gson fills it from same-named JSON keys, leaving absent numbers at
 * zero and absent strings null.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightTracksPositionData{
	
	// VARIABLES
	//
	@SerializedName("altitudeFt")			private int altitudeFt;
	/**
	 * date stays an unparsed String, so any conversion to a time value happens in the caller.
	 */
	@SerializedName("date")					private String date;
	@SerializedName("lat")					private double lat;
	@SerializedName("lon")					private double lon;
	@SerializedName("source")				private String source;
	/**
	 * Unlike lat and lon, altitudeFt and speedMph hold whole numbers only.
	 */
	@SerializedName("speedMph")				private int speedMph;
	
	
	// CONSTRUCTOR
	//
	public IAAFlightTracksPositionData(int altitudeFt,String date,double lat,double lon,String source,int speedMph)
	{
		this.altitudeFt = altitudeFt;
		this.date = date;
		this.lat = lat;
		this.lon = lon;
		this.source = source;
		this.speedMph = speedMph;
	}
	
	
	// GETTERS
	//
	public int getAltitudeFt() {
		return altitudeFt;
	}

	public String getDate() {
		return date;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getSource() {
		return source;
	}

	public int getSpeedMph() {
		return speedMph;
	}


	// SETTERS
	//
	public void setAltitudeFt(int altitudeFt) {
		this.altitudeFt = altitudeFt;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSpeedMph(int speedMph) {
		this.speedMph = speedMph;
	}
	
}
