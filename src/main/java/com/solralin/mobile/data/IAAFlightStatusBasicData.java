/*
 * Pairs two strings read from JSON under the keys interpreted and requested; both are stored and
 * returned unchanged, and either is null when its key is absent.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAFlightStatusBasicData {

    @SerializedName("interpreted")
    private String interpreted;

    @SerializedName("requested")
    private String requested;

    public IAAFlightStatusBasicData(String interpreted, String requested) {
        this.interpreted = interpreted;
        this.requested = requested;
    }

    public String getInterpreted() {
        return interpreted;
    }

    public String getRequested() {
        return requested;
    }

    public void setInterpreted(String interpreted) {
        this.interpreted = interpreted;
    }

    public void setRequested(String requested) {
        this.requested = requested;
    }
}
