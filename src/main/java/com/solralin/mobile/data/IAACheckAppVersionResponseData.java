/*
 * Gson reply model whose JSON "Result" object is read into a single IAAVersionData.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAACheckAppVersionResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private IAAVersionData result;

    public IAAVersionData getResult()
    {
        return result;
    }
}
