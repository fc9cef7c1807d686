/*
 * One prediction entry decoded by Gson or built directly, carrying a description used as the
 * address, an id and a reference.
 */
package com.solralin.mobile.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.solralin.mobile.R;

public class IAAGoogleMapPredictionData extends IAAGoogleMapItemData {
    @SerializedName("description")
    private String address;
    /**
     * Filled from the JSON id key; getId returns it.
     */
    @SerializedName("id")
    private String place_id;
    @SerializedName("reference")
    private String reference;


    public IAAGoogleMapPredictionData(String address, String place_id, String reference) {
        this.address = address;
        this.place_id = place_id;
        this.reference = reference;
    }

    @Override
    public String getAddress(Context context) {
        // Cuts the localized country suffix, e.g. "Main St, Town, C" becomes "Main St, Town" when
        // the resource text is C; a null address throws.
        return address.replace(", " + context.getText(R.string.trip_address_country), "");
    }

    @Override
    public String toString() {
        return "[address=" + address + ";place_id=" + place_id + ";reference=" + reference + "]";
    }


    @Override
    public String getDistance() {
        return null;
    }

    public String getId() {
        return place_id;
    }

    @Override
    public String getLatLng() {
        return "";
    }

    @Override
    public String getReference() {
        return reference;
    }
}
