/*
 * Gson fills either a single result or a results array from the JSON; each getter returns its
 * field unchanged, possibly null.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAGoogleMapPositionResponseData extends IAAGoogleMapData {
    @SerializedName("result")
    private IAAGoogleMapResultData itemGoogleData;
    @SerializedName("results")
    private IAAGoogleMapResultData[] itemGoogleDataList;


    public IAAGoogleMapItemData getItemGoogleData() {
        return itemGoogleData;
    }

    @Override
    public IAAGoogleMapItemData[] getItemGoogleDataList() {
        return itemGoogleDataList;
    }
}
