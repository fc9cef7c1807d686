package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

/**
 * Response object to a flight list request
 */
public class IAAFlightListResponseData extends IAAResponseData {
    @SerializedName("Result")
    private IAAFlightListItemData[] result; // flight list object array

    /**
     * Creates a response to the get flight list request
     *
     * @param result the result array of flight objects
     */
    public IAAFlightListResponseData(IAAFlightListItemData[] result) {
        super();
        this.result = result;
        // Sets the error code to "0" for objects built here; Gson fills the code from the JSON
        // instead.
        super.setErrorCode("0");

    }

    /**
     * @return the result
     */
    public IAAFlightListItemData[] getResult() {
        return result;
    }
}
