/*
 * Holds a server reply whose JSON "Result" array is read as location records, beside the inherited
 * error fields.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAALocationsListResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private IAALocationData[] result;

    public IAALocationData[] getResult()
    {
        return result;
    }
}
