/*
 * Gson maps a JSON distance response onto these classes: rows hold elements, and each element
 * holds distance and duration objects whose trimmed text is exposed. The outer getters read only
 * the first row and, through it, its first element, so callers get one origin and destination pair
 * as text, or an empty string when a level is empty.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAGoogleMapDistanceResponceData extends IAAGoogleMapData {
    @SerializedName("destination_addresses")
    private String[] destination_addresses;
    @SerializedName("origin_addresses")
    private String[] origin_addresses;
    @SerializedName("rows")
    private IAAGoogleMapDistanceRowData[] rows;


    /**
     * Falls back to an empty string only for an empty array; the rows key must be present in the
     * JSON, or this call throws.
     */
    public String getDistance() {
        return rows.length == 0 ? "" : rows[0].getDistance();
    }

    public String getDuration() {
        return rows.length == 0 ? "" : rows[0].getDuration();
    }


    public class IAAGoogleMapDistanceRowData {
        @SerializedName("elements")
        private IAAGoogleMapDistanceRowElementData[] elements;


        public String getDistance() {
            return elements.length == 0 ? "" : elements[0].getDistance();
        }

        public String getDuration() {
            return elements.length == 0 ? "" : elements[0].getDuration();
        }
    }

    public class IAAGoogleMapDistanceRowElementData extends IAAGoogleMapData {
        @SerializedName("distance")
        public IAAGoogleMapRouteData.IAAGoogleMapRouteDurationDistanceData distance;

        @SerializedName("duration")
        public IAAGoogleMapRouteData.IAAGoogleMapRouteDurationDistanceData duration;


        public String getDistance() {
            return distance == null ? "" : distance.getText();
        }

        public String getDuration() {
            return duration == null ? "" : duration.getText();
        }
    }
}
