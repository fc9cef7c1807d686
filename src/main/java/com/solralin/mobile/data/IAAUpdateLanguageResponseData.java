/*
 * Reply whose "Result" is a single string, returned as parsed, with no conversion.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAUpdateLanguageResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private String result;

    public String getResult()
    {
        return result;
    }
}
