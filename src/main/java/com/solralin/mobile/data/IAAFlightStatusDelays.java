/*
 * Holds two gate delay counts in minutes read from JSON; each is an int that reads as 0 when its
 * key is absent, so no delay and no data look the same, and nothing here checks sign or range.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusDelays {

    @SerializedName("arrivalGateDelayMinutes")
    private int arrivalGateDelayMinutes;

    @SerializedName("departureGateDelayMinutes")
    private int departureGateDelayMinutes;

    public IAAFlightStatusDelays(int arrivalGateDelayMinutes, int departureGateDelayMinutes) {
        this.arrivalGateDelayMinutes = arrivalGateDelayMinutes;
        this.departureGateDelayMinutes = departureGateDelayMinutes;
    }

    public int getArrivalGateDelayMinutes() {
        return arrivalGateDelayMinutes;
    }

    public int getDepartureGateDelayMinutes() {
        return departureGateDelayMinutes;
    }

    public void setArrivalGateDelayMinutes(int arrivalGateDelayMinutes) {
        this.arrivalGateDelayMinutes = arrivalGateDelayMinutes;
    }

    public void setDepartureGateDelayMinutes(int departureGateDelayMinutes) {
        this.departureGateDelayMinutes = departureGateDelayMinutes;
    }
}
