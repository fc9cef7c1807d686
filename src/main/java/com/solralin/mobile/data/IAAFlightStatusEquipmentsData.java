/*
 * Describes one aircraft type from JSON: an iata code and a name string plus four boolean flags
 * read through is-style getters. The flags are stored separately and never checked against each
 * other, so any combination, including all false, is accepted; a missing flag key reads as false,
 * not as unknown.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusEquipmentsData {

    /**
     * Null when absent from the JSON, like name below; both strings are returned exactly as read.
     */
    @SerializedName("iata")
    private String iata;
    /**
     * The four flags follow one pattern: a primitive boolean with an is-style getter and a plain
     * setter.
     */
    @SerializedName("jet")
    private boolean jet;
    @SerializedName("name")
    private String name;
    @SerializedName("regional")
    private boolean regional;
    @SerializedName("turboProp")
    private boolean turboProp;
    @SerializedName("widebody")
    private boolean widebody;

    public IAAFlightStatusEquipmentsData(String iata, boolean jet, String name, boolean regional, boolean turboProp, boolean widebody) {
        this.iata = iata;
        this.jet = jet;
        this.name = name;
        this.regional = regional;
        this.turboProp = turboProp;
        this.widebody = widebody;
    }

    public String getIata() {
        return iata;
    }

    public String getName() {
        return name;
    }

    public boolean isJet() {
        return jet;
    }

    public boolean isRegional() {
        return regional;
    }

    public boolean isTurboProp() {
        return turboProp;
    }

    public boolean isWidebody() {
        return widebody;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public void setJet(boolean jet) {
        this.jet = jet;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegional(boolean regional) {
        this.regional = regional;
    }

    public void setTurboProp(boolean turboProp) {
        this.turboProp = turboProp;
    }

    public void setWidebody(boolean widebody) {
        this.widebody = widebody;
    }
}
