/*
 * Gson reply model that reads the JSON "Result" field as a single int on top of IAAResponseData.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAAddItineraryFlightResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private int result;

    public int getResult()
    {
        return result;
    }
}
