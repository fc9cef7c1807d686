/*
 * Decoded location with a name and an IsLocal flag; getLocal reports the flag as 1 or 0, while
 * isLocal returns it as a boolean.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAALocationData extends IAAResponseData {
    @SerializedName("IsLocal")
    private boolean local;
    @SerializedName("Name")
    private String name;


    public int getLocal() {
        return local ? 1 : 0;
    }

    public String getName() {
        return name;
    }

    public boolean isLocal() {
        return local;
    }
}
