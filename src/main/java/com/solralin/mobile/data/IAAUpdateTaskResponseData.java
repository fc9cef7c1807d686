/*
 * Holds the integer "Result" that Gson parses from a JSON reply; a missing key leaves it 0.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAUpdateTaskResponseData extends IAAResponseData {

    @SerializedName("Result")
    private int result;

    public int getResult() {
        return this.result;
    }
}
