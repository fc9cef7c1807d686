/*
 * Reply whose "Result" is parsed into a List of strings rather than an array, and returned without
 * copying.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IAATaxiDestinationsResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private List<String> result;

    public List<String> getResult()
    {
        return result;
    }
}
