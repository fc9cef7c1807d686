/*
 * Reply carrying an array of parking-lot records under "Result". Java serialization writes only
 * the array, because the superclass is not Serializable; the inherited error fields come back null
 * after deserialization.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IAAParkingsResponseData extends IAAResponseData implements Serializable
{
    private static final long serialVersionUID = 2817962244708786446L;

    @SerializedName("Result")
    private IAAParkingsData[] result;

    public IAAParkingsData[] getResult()
    {
        return result;
    }

    public void setResult(IAAParkingsData[] result)
    {
        this.result = result;
    }
}
