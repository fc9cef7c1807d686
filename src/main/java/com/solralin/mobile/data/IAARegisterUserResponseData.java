/*
 * Reply whose "Result" value is a single string, returned unparsed beside the error fields.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAARegisterUserResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private String result;

    public String getResult()
    {
        return result;
    }
}
