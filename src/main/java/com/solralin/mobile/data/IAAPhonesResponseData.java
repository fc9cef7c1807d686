/*
 * Reply whose "Result" array holds phone categories; setResult replaces the array after parsing.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAPhonesResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private IAAPhonesData[] result;

    public IAAPhonesData[] getResult()
    {
        return result;
    }

    public void setResult(IAAPhonesData[] result)
    {
        this.result = result;
    }
}
