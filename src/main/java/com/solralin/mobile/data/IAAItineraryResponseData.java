/*
 * Response wrapper holding one itinerary that Gson reads from the Result key; getResult returns
 * it, or null if the key was absent.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAItineraryResponseData extends IAAResponseData {
    @SerializedName("Result")
    private IAAItineraryData result;


    public IAAItineraryData getResult() {
        return result;
    }
}
