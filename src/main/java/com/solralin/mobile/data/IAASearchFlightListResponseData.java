/*
 * Reply whose "Result" array is filled with IAAFlightListItemData elements and returned as is.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAASearchFlightListResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private IAAFlightListItemData[] result;

    public IAAFlightListItemData[] getResult()
    {
        return result;
    }
}
