/*
 * Holds the aircraft codes for one flight from JSON: an actual and a scheduled equipment code plus
 * a tail number, all strings. Each is stored and returned unchanged and is null when its key is
 * absent, independently of the other two.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusFlightEquipment {

    @SerializedName("actualEquipmentIataCode")
    private String actualEquipmentIataCode;

    @SerializedName("scheduledEquipmentIataCode")
    private String scheduledEquipmentIataCode;

    @SerializedName("tailNumber")
    private String tailNumber;

    /**
     * All three parameters are strings in field order, so the compiler cannot catch a swapped
     * actual and scheduled code.
     */
    public IAAFlightStatusFlightEquipment(String actualEquipmentIataCode, String scheduledEquipmentIataCode, String tailNumber) {
        this.actualEquipmentIataCode = actualEquipmentIataCode;
        this.scheduledEquipmentIataCode = scheduledEquipmentIataCode;
        this.tailNumber = tailNumber;
    }

    public String getActualEquipmentIataCode() {
        return actualEquipmentIataCode;
    }

    public String getScheduledEquipmentIataCode() {
        return scheduledEquipmentIataCode;
    }

    public String getTailNumber() {
        return tailNumber;
    }

    public void setActualEquipmentIataCode(String actualEquipmentIataCode) {
        this.actualEquipmentIataCode = actualEquipmentIataCode;
    }

    public void setScheduledEquipmentIataCode(String scheduledEquipmentIataCode) {
        this.scheduledEquipmentIataCode = scheduledEquipmentIataCode;
    }

    public void setTailNumber(String tailNumber) {
        this.tailNumber = tailNumber;
    }
}
