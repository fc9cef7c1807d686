package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

/**
 * Airline entry from the appendix, matched to a flight through its fs code.
 */
public class IAAFlightStatusAirlineData {

    @SerializedName("active")
    private boolean active;
    @SerializedName("fs")
    private String fs;
    @SerializedName("iata")
    private String iata;
    @SerializedName("icao")
    private String icao;
    @SerializedName("name")
    private String name;
}
