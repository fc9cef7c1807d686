/*
 * Holds one geocoded place decoded by Gson: its formatted address, its coordinates through nested
 * geometry and location objects, and a distance string that can be filled in later. The coordinate
 * getters all go through geometry and then location, so they throw when the JSON had no geometry.
 */
package com.solralin.mobile.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.solralin.mobile.R;

public class IAAGoogleMapResultData extends IAAGoogleMapItemData {
    /**
     * Unannotated, so Gson fills it from a JSON key named distance if one is present; setDistance
     * sets it otherwise, and getDistance and getText both return it.
     */
    private String distance;
    @SerializedName("formatted_address")
    private String address;
    @SerializedName("geometry")
    private IAAGoogleMapResultGeometryData geometry;


    public IAAGoogleMapResultData(String address) {
        this.address = address;
    }

    @Override
    public String getAddress(Context context) {
        // Removes the localized country name, with its leading comma and space, wherever it
        // appears in the address.
        return address.replace(", " + context.getText(R.string.trip_address_country), "");
    }

    @Override
    public String getLatLng() {
        // e.g. lat "32.1" and lng "34.8" give "32.1,34.8", the same lat,lng form the route step
        // coordinates use.
        return geometry.getLocation().getLat() + "," + geometry.getLocation().getLng();
    }

    @Override
    public String toString() {
        return "[address=" + address + "]";
    }

    @Override
    public String getDistance() {
        return distance;
    }

    public String getLat() {
        return geometry.getLocation().getLat();
    }

    public String getLng() {
        return geometry.getLocation().getLng();
    }

    public IAAGoogleMapResultLocationData getLocation() {
        return geometry.getLocation();
    }

    @Override
    public String getReference() {
        return "";
    }

    public String getText() {
        return distance;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }


    public class IAAGoogleMapResultGeometryData {
        @SerializedName("location")
        private IAAGoogleMapResultLocationData location;


        public IAAGoogleMapResultLocationData getLocation() {
            return location;
        }
    }

    public class IAAGoogleMapResultLocationData {
        @SerializedName("lat")
        private String lat;
        @SerializedName("lng")
        private String lng;


        public IAAGoogleMapResultLocationData(String lat, String lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
