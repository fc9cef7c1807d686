/*
 * Base class for server replies, holding the JSON ErrorCode and ErrorDescription that every
 * subclass inherits.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public abstract class IAAResponseData
{
    @SerializedName("ErrorCode")
    private String errorCode;

    @SerializedName("ErrorDescription")
    private String errorDescription;

    /**
     * The code arrives as text. Null or empty yields -1, while non-numeric text makes parseInt
     * throw NumberFormatException.
     */
    public int getErrorCode()
    {
        if ((errorCode == null) || (errorCode.isEmpty()))
            return -1;

        return Integer.parseInt(errorCode);
    }

    public String getErrorDescription()
    {
        return errorDescription;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }
}
