/*
 * Groups three arrays read from JSON, holding airline, airport and equipment records, as Gson
 * fills them by key. The getters return the stored array references themselves and the setters
 * keep the caller's array, so a change to an element made through either side shows on both.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusAppendixData {

    /**
     * A key missing from the JSON leaves its array null rather than empty, so callers must check
     * before iterating.
     */
    @SerializedName("airlines")
    private IAAFlightStatusAirlineData[] airlines;

    @SerializedName("airports")
    private IAAFlightStatusAirportsData[] airports;

    @SerializedName("equipments")
    private IAAFlightStatusEquipmentsData[] equipments;

    public IAAFlightStatusAppendixData(IAAFlightStatusAirlineData[] airlines, IAAFlightStatusAirportsData[] airports, IAAFlightStatusEquipmentsData[] equipments) {
        this.airlines = airlines;
        this.airports = airports;
        this.equipments = equipments;
    }

    public IAAFlightStatusAirlineData[] getAirlines() {
        return airlines;
    }

    public IAAFlightStatusAirportsData[] getAirports() {
        return airports;
    }

    public IAAFlightStatusEquipmentsData[] getEquipments() {
        return equipments;
    }

    public void setAirlines(IAAFlightStatusAirlineData[] airlines) {
        this.airlines = airlines;
    }

    public void setAirports(IAAFlightStatusAirportsData[] airports) {
        this.airports = airports;
    }

    public void setEquipments(IAAFlightStatusEquipmentsData[] equipments) {
        this.equipments = equipments;
    }
}
