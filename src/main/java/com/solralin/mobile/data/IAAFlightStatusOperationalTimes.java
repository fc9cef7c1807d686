/*
 * Holds one flight's operational timestamps, which Gson maps from same-named JSON keys into twelve
 * IAAFlightStatusDateData fields. The times fall into four groups: actual, estimated, published
 * and scheduled. Actual and estimated times split into gate or runway and arrival or departure,
 * published times have no such split, and scheduled times come only as a gate pair. A key absent
 * from the JSON leaves its field null, so any getter may return null and callers must check before
 * use. The constructor and setters let code build or patch the same shape by hand.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusOperationalTimes{

	// VARIABLES
	//
	@SerializedName("actualGateArrival")			private IAAFlightStatusDateData actualGateArrival;
	@SerializedName("actualGateDeparture")			private IAAFlightStatusDateData actualGateDeparture;
	@SerializedName("actualRunwayArrival")			private IAAFlightStatusDateData actualRunwayArrival;
	@SerializedName("actualRunwayDeparture")		private IAAFlightStatusDateData actualRunwayDeparture;
	/**
	 * Estimated values sit in fields separate from the actual ones, so both can be present at once
	 * and neither overwrites the other.
	 */
	@SerializedName("estimatedGateArrival")			private IAAFlightStatusDateData estimatedGateArrival;
	@SerializedName("estimatedGateDeparture")		private IAAFlightStatusDateData estimatedGateDeparture;
	@SerializedName("estimatedRunwayArrival")		private IAAFlightStatusDateData estimatedRunwayArrival;
	@SerializedName("estimatedRunwayDeparture")		private IAAFlightStatusDateData estimatedRunwayDeparture;
	/**
	 * Published times carry neither a gate nor a runway qualifier, unlike the actual and estimated
	 * groups.
	 */
	@SerializedName("publishedArrival")				private IAAFlightStatusDateData publishedArrival;
	@SerializedName("publishedDeparture") 			private IAAFlightStatusDateData publishedDeparture;
	/**
	 * Only gate variants exist for scheduled times; there is no scheduled runway field to read.
	 */
	@SerializedName("scheduledGateArrival")			private IAAFlightStatusDateData scheduledGateArrival;
	@SerializedName("scheduledGateDeparture")		private IAAFlightStatusDateData scheduledGateDeparture;

	
	// CONSTRUCTOR
	//
	public IAAFlightStatusOperationalTimes(IAAFlightStatusDateData actualGateArrival,IAAFlightStatusDateData actualGateDeparture,
			IAAFlightStatusDateData actualRunwayArrival,IAAFlightStatusDateData actualRunwayDeparture,IAAFlightStatusDateData estimatedGateArrival,
			IAAFlightStatusDateData estimatedGateDeparture,IAAFlightStatusDateData estimatedRunwayArrival,IAAFlightStatusDateData estimatedRunwayDeparture,
			IAAFlightStatusDateData publishedArrival,IAAFlightStatusDateData publishedDeparture,IAAFlightStatusDateData scheduledGateArrival,
			IAAFlightStatusDateData scheduledGateDeparture)
	{
		// All twelve parameters share one type, so swapped arguments still compile; the order here
		// follows the field declarations and callers must keep it. Each argument is stored as
		// given, null included.
		this.actualGateArrival = actualGateArrival;
		this.actualGateDeparture = actualGateDeparture;
		this.actualRunwayArrival = actualRunwayArrival;
		this.actualRunwayDeparture = actualRunwayDeparture;
		this.estimatedGateArrival = estimatedGateArrival;
		this.estimatedGateDeparture = estimatedGateDeparture;
		this.estimatedRunwayArrival = estimatedRunwayArrival;
		this.estimatedRunwayDeparture = estimatedRunwayDeparture;
		this.publishedArrival = publishedArrival;
		this.publishedDeparture = publishedDeparture;
		this.scheduledGateArrival = scheduledGateArrival;
		this.scheduledGateDeparture = scheduledGateDeparture;
	}
	
	// GETTERS
	//
	public IAAFlightStatusDateData getActualGateArrival() {
		// Getters hand back the stored reference itself, with no copy or null check.
		return actualGateArrival;
	}

	public IAAFlightStatusDateData getActualGateDeparture() {
		return actualGateDeparture;
	}

	public IAAFlightStatusDateData getActualRunwayArrival() {
		return actualRunwayArrival;
	}

	public IAAFlightStatusDateData getActualRunwayDeparture() {
		return actualRunwayDeparture;
	}

	public IAAFlightStatusDateData getEstimatedGateArrival() {
		return estimatedGateArrival;
	}

	public IAAFlightStatusDateData getEstimatedGateDeparture() {
		return estimatedGateDeparture;
	}

	public IAAFlightStatusDateData getEstimatedRunwayArrival() {
		return estimatedRunwayArrival;
	}

	public IAAFlightStatusDateData getEstimatedRunwayDeparture() {
		return estimatedRunwayDeparture;
	}

	public IAAFlightStatusDateData getPublishedArrival() {
		return publishedArrival;
	}

	public IAAFlightStatusDateData getPublishedDeparture() {
		return publishedDeparture;
	}

	public IAAFlightStatusDateData getScheduledGateArrival() {
		return scheduledGateArrival;
	}

	public IAAFlightStatusDateData getScheduledGateDeparture() {
		return scheduledGateDeparture;
	}

	
	// SETTERS
	//
	public void setActualGateArrival(IAAFlightStatusDateData actualGateArrival) {
		// Setters replace one time in place and accept any value, null included, without checks.
		this.actualGateArrival = actualGateArrival;
	}

	public void setActualGateDeparture(IAAFlightStatusDateData actualGateDeparture) {
		this.actualGateDeparture = actualGateDeparture;
	}

	public void setActualRunwayArrival(IAAFlightStatusDateData actualRunwayArrival) {
		this.actualRunwayArrival = actualRunwayArrival;
	}

	public void setActualRunwayDeparture(IAAFlightStatusDateData actualRunwayDeparture) {
		this.actualRunwayDeparture = actualRunwayDeparture;
	}

	public void setEstimatedGateArrival(IAAFlightStatusDateData estimatedGateArrival) {
		this.estimatedGateArrival = estimatedGateArrival;
	}

	public void setEstimatedGateDeparture(IAAFlightStatusDateData estimatedGateDeparture) {
		this.estimatedGateDeparture = estimatedGateDeparture;
	}

	public void setEstimatedRunwayArrival(IAAFlightStatusDateData estimatedRunwayArrival) {
		this.estimatedRunwayArrival = estimatedRunwayArrival;
	}

	public void setEstimatedRunwayDeparture(IAAFlightStatusDateData estimatedRunwayDeparture) {
		this.estimatedRunwayDeparture = estimatedRunwayDeparture;
	}

	public void setPublishedArrival(IAAFlightStatusDateData publishedArrival) {
		this.publishedArrival = publishedArrival;
	}

	public void setPublishedDeparture(IAAFlightStatusDateData publishedDeparture) {
		this.publishedDeparture = publishedDeparture;
	}

	public void setScheduledGateArrival(IAAFlightStatusDateData scheduledGateArrival) {
		this.scheduledGateArrival = scheduledGateArrival;
	}

	public void setScheduledGateDeparture(
			IAAFlightStatusDateData scheduledGateDeparture) {
		this.scheduledGateDeparture = scheduledGateDeparture;
	}
	
}
