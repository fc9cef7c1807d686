package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

/**
 * Response object to a flight data request
 */
public class IAAFlightResponseData extends IAAResponseData {
    /**
     * Null when the response JSON has no "Result" entry.
     */
    @SerializedName("Result")
    private IAAFlightData result; // flight data object

    /**
     * Obtains the flight data result object
     *
     * @return the result
     */
    public IAAFlightData getResult() {
        return result;
    }
}
