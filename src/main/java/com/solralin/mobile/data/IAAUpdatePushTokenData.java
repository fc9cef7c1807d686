/*
 * Holds the string "Result" value that Gson reads from a JSON reply, alongside the inherited
 * fields.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAUpdatePushTokenData extends IAAResponseData {
    @SerializedName("Result")
    private String result;

    public String getResult() {
        return this.result;
    }

}
