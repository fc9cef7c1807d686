/*
 * Gson fills the routes array from the JSON, and the override returns it as base-typed items, or
 * null if the key was absent.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IAAGoogleMapRouteResponseData extends IAAGoogleMapData implements Serializable {
    private static final long serialVersionUID = 1457579452468467L;

    @SerializedName("routes")
    private IAAGoogleMapRouteData[] itemGoogleDataList;


    @Override
    public IAAGoogleMapItemData[] getItemGoogleDataList() {
        return itemGoogleDataList;
    }
}
