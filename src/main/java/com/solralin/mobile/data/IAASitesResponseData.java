/*
 * Reply whose "Result" array holds site records, exposed through getResult.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAASitesResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private IAASitesData[] result;

    public IAASitesData[] getResult()
    {
        return result;
    }
}
