/*
 * Response wrapper whose Result key decodes into an itinerary array.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IAAItinerariesResponseData extends IAAResponseData {
    @SerializedName("Result")
    private IAAItineraryData[] result;


    /**
     * Copies the entries into a new list, so adding or removing list items leaves the array alone;
     * a null result yields an empty list rather than null.
     */
    public ArrayList<IAAItineraryData> getResultList() {
        ArrayList<IAAItineraryData> itineraries = new ArrayList<>();
        if (result != null)
            for (int i = 0; i < result.length; i++)
                itineraries.add(result[i]);
        return itineraries;
    }

    public IAAItineraryData[] getResult() {
        return result;
    }
}
