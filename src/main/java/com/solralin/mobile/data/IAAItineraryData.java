/*
 * Holds one itinerary as Gson decodes it from capitalized JSON keys, or as callers build it:
 * integer ids for the itinerary, its type, the actual, departure and arrival flights and the two
 * route ends, plus an array of flight records. Getters and setters read and write the fields
 * directly.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAItineraryData {
    @SerializedName("ActualFlightId")
    private int actualFlightId;
    @SerializedName("ArrivalFlightId")
    private int arrivalFlightId;
    @SerializedName("DepartureFlightId")
    private int departureFlightId;
    @SerializedName("Id")
    private int itineraryId;
    @SerializedName("TypeId")
    private int itineraryTypeId;
    @SerializedName("RouteFromId")
    private int routeFromId;
    @SerializedName("RouteToId")
    private int routeToId;
    /**
     * Unlike the other keys this one is lower-case, and Gson matches keys by exact case, so the
     * JSON must spell it flights.
     */
    @SerializedName("flights")
    private IAAFlightData[] flights;


    /**
     * Argument order is actual, departure, arrival, id, type, then routeTo before routeFrom, which
     * differs from the field order; all are ints, so a swap compiles without any error.
     */
    public IAAItineraryData(int actualFlightId, int departureFlightId, int arrivalFlightId, int itineraryId, int itineraryTypeId, int routeToId, int routeFromId, IAAFlightData[] flights) {
        this.actualFlightId = actualFlightId;
        this.departureFlightId = departureFlightId;
        this.arrivalFlightId = arrivalFlightId;
        this.itineraryId = itineraryId;
        this.itineraryTypeId = itineraryTypeId;
        this.routeToId = routeToId;
        this.routeFromId = routeFromId;
        this.flights = flights;
    }

    public int getActualFlightId() {
        return actualFlightId;
    }

    public int getArrivalFlightId() {
        return arrivalFlightId;
    }

    public int getDepartureFlightId() {
        return departureFlightId;
    }

    /**
     * Returns the array itself, not a copy, so a caller's edits change this itinerary; setFlights
     * likewise keeps the caller's array.
     */
    public IAAFlightData[] getFlights() {
        return flights;
    }

    public int getItineraryId() {
        return itineraryId;
    }

    public int getItineraryTypeId() {
        return itineraryTypeId;
    }

    public int getRouteFromId() {
        return routeFromId;
    }

    public int getRouteToId() {
        return routeToId;
    }

    public void setActualFlightId(int actualFlightId) {
        this.actualFlightId = actualFlightId;
    }

    public void setArrivalFlightId(int arrivalFlightId) {
        this.arrivalFlightId = arrivalFlightId;
    }

    public void setDepartureFlightId(int departureFlightId) {
        this.departureFlightId = departureFlightId;
    }

    public void setFlights(IAAFlightData[] flights) {
        this.flights = flights;
    }

    public void setItineraryId(int itineraryId) {
        this.itineraryId = itineraryId;
    }

    public void setItineraryTypeId(int itineraryTypeId) {
        this.itineraryTypeId = itineraryTypeId;
    }

    public void setRouteFromId(int routeFromId) {
        this.routeFromId = routeFromId;
    }

    public void setRouteToId(int routeToId) {
        this.routeToId = routeToId;
    }
}
