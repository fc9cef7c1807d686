/*
 * Holds five flight duration counts from JSON as whole minutes, each in its own int with a getter
 * and setter. The counts are stored independently: the class neither derives one from another nor
 * checks them against each other or for sign, and a key absent from the JSON reads as 0.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusFlightDurations {

    @SerializedName("airMinutes")
    private int airMinutes;
    @SerializedName("blockMinutes")
    private int blockMinutes;
    /**
     * Kept in its own field beside blockMinutes, so both values can be held at once and any
     * comparison between them is left to callers.
     */
    @SerializedName("scheduledBlockMinutes")
    private int scheduledBlockMinutes;
    @SerializedName("taxiInMinutes")
    private int taxiInMinutes;
    @SerializedName("taxiOutMinutes")
    private int taxiOutMinutes;

    /**
     * Argument order matches the field order and all five are ints, so swapped arguments still
     * compile and land in the wrong fields.
     */
    public IAAFlightStatusFlightDurations(int airMinutes, int blockMinutes, int scheduledBlockMinutes, int taxiInMinutes, int taxiOutMinutes) {
        this.airMinutes = airMinutes;
        this.blockMinutes = blockMinutes;
        this.scheduledBlockMinutes = scheduledBlockMinutes;
        this.taxiInMinutes = taxiInMinutes;
        this.taxiOutMinutes = taxiOutMinutes;
    }

    public int getAirMinutes() {
        return airMinutes;
    }

    public int getBlockMinutes() {
        return blockMinutes;
    }

    public int getScheduledBlockMinutes() {
        return scheduledBlockMinutes;
    }

    public int getTaxiInMinutes() {
        return taxiInMinutes;
    }

    public int getTaxiOutMinutes() {
        return taxiOutMinutes;
    }

    public void setAirMinutes(int airMinutes) {
        this.airMinutes = airMinutes;
    }

    public void setBlockMinutes(int blockMinutes) {
        this.blockMinutes = blockMinutes;
    }

    public void setScheduledBlockMinutes(int scheduledBlockMinutes) {
        this.scheduledBlockMinutes = scheduledBlockMinutes;
    }

    public void setTaxiInMinutes(int taxiInMinutes) {
        this.taxiInMinutes = taxiInMinutes;
    }

    public void setTaxiOutMinutes(int taxiOutMinutes) {
        this.taxiOutMinutes = taxiOutMinutes;
    }
}
