/*
 * Wraps a single departureGate string that Gson reads from the JSON key of the same name; a
 * missing key leaves it null, and the setter replaces it without checks.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusAirportsRes {
    @SerializedName("departureGate")
    private String departureGate;

    public IAAFlightStatusAirportsRes(String departureGate) {
        this.departureGate = departureGate;
    }

    public String getDepartureGate() {
        return departureGate;
    }

    public void setDepartureGate(String departureGate) {
        this.departureGate = departureGate;
    }
}
