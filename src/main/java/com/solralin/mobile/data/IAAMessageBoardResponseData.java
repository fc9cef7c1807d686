/*
 * Wraps an array of message-board entries as a reply object that is built in code, not only parsed
 * from JSON.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAMessageBoardResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private IAAMessageBoardData[] result;

    public IAAMessageBoardResponseData(IAAMessageBoardData[] result)
    {
        this.result = result;
        // Error code "0" makes the inherited getErrorCode return 0 instead of -1.
        setErrorCode("0");
    }

    public IAAMessageBoardData[] getResult()
    {
        return result;
    }
}
