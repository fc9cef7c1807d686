/*
 * Describes one tracked flight: carrier and airport codes, flight number, callsign, tail number,
 * equipment, bearing, heading, departure date and an array of IAAFlightTracksPositionData points.
 * Gson fills each field from the matching JSON key. Absent object keys stay null and absent
 * numeric keys stay zero, so a bearing of 0.0 may only mean the key was missing. The constructor
 * and setters let code build or change a track by hand.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightTracksData{

	// VARIABLES
	//
	@SerializedName("arrivalAirportFsCode")				private String arrivalAirportFsCode;
	/**
	 * bearing and heading are separate doubles; neither is range-checked, so any value from the
	 * JSON is kept as is.
	 */
	@SerializedName("bearing")							private double bearing;
	@SerializedName("callsign")							private String callsign;
	@SerializedName("carrierFsCode")					private String carrierFsCode;
	@SerializedName("departureAirportFsCode")			private String departureAirportFsCode;
	@SerializedName("departureDate")					private IAAFlightStatusDateData departureDate;
	@SerializedName("equipment")						private String equipment;
	/**
	 * flightId is a long, so ids beyond the int range survive parsing.
	 */
	@SerializedName("flightId")							private long flightId;
	@SerializedName("flightNumber")						private String flightNumber;
	@SerializedName("heading")							private double heading;
	@SerializedName("positions")						private IAAFlightTracksPositionData[] positions;
	@SerializedName("tailNumber")						private String tailNumber;

	
	// CONSTRUCTOR
	//
	public IAAFlightTracksData(String arrivalAirportFsCode,double bearing,String callsign,String carrierFsCode,String departureAirportFsCode,
			IAAFlightStatusDateData departureDate,String equipment,int flightId,String flightNumber,double heading,
			IAAFlightTracksPositionData[] positions,String tailNumber)
	{
		this.arrivalAirportFsCode = arrivalAirportFsCode;
		this.bearing = bearing;
		this.callsign = callsign;
		this.carrierFsCode = carrierFsCode;
		this.departureAirportFsCode = departureAirportFsCode;
		this.departureDate = departureDate;
		this.equipment = equipment;
		// The constructor takes flightId as an int, which widens to the long field; a value past
		// the int range has to go through setFlightId.
		this.flightId = flightId;
		this.flightNumber = flightNumber;
		this.heading = heading;
		// The positions array is stored by reference, so later writes to the caller's array show
		// up in this track.
		this.positions = positions;
		this.tailNumber = tailNumber;
	}
	
	
	// GETTERS
	//
	public String getArrivalAirportFsCode() {
		return arrivalAirportFsCode;
	}

	public double getBearing() {
		return bearing;
	}

	public String getCallsign() {
		return callsign;
	}
	
	public String getCarrierFsCode() {
		return carrierFsCode;
	}

	public String getDepartureAirportFsCode() {
		return departureAirportFsCode;
	}

	public IAAFlightStatusDateData getDepartureDate() {
		return departureDate;
	}

	public String getEquipment() {
		return equipment;
	}

	public long getFlightId() {
		return flightId;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public double getHeading() {
		return heading;
	}

	/**
	 * Returns the held array itself; callers that change its elements change this track's data.
	 */
	public IAAFlightTracksPositionData[] getPositions() {
		return positions;
	}

	public String getTailNumber() {
		return tailNumber;
	}

	
	// SETTERS
	//
	public void setArrivalAirportFsCode(String arrivalAirportFsCode) {
		this.arrivalAirportFsCode = arrivalAirportFsCode;
	}
	
	public void setBearing(double bearing) {
		this.bearing = bearing;
	}

	public void setCallsign(String callsign) {
		this.callsign = callsign;
	}

	public void setCarrierFsCode(String carrierFsCode) {
		this.carrierFsCode = carrierFsCode;
	}

	public void setDepartureAirportFsCode(String departureAirportFsCode) {
		this.departureAirportFsCode = departureAirportFsCode;
	}

	public void setDepartureDate(IAAFlightStatusDateData departureDate) {
		this.departureDate = departureDate;
	}

	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	public void setFlightId(long flightId) {
		this.flightId = flightId;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public void setHeading(double heading) {
		this.heading = heading;
	}

	public void setPositions(IAAFlightTracksPositionData[] positions) {
		this.positions = positions;
	}

	public void setTailNumber(String tailNumber) {
		this.tailNumber = tailNumber;
	}

}
