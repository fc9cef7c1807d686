/*
 * Gson reply model whose JSON "Result" field is read as one int, alongside what IAAResponseData
 * holds.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAAddTaskResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private int result;

    public int getResult()
    {
        return result;
    }
}
