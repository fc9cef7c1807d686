/*
 * Gson decodes one route of a directions-style JSON response into this tree: a route holds legs,
 * each leg holds steps, and a step may hold transit details with stops, times and a line whose
 * vehicle gives the type. Route-level getters fold over all legs, while leg and step getters read
 * their distance and duration objects, which parse numeric values from strings and trim display
 * text. The nested classes are non-static and, like the route, Serializable, so each is written
 * out together with its enclosing route.
 */
package com.solralin.mobile.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.solralin.mobile.common.IAATravelMode;
import com.solralin.mobile.common.IAAVehicleType;

import java.io.Serializable;

public class IAAGoogleMapRouteData extends IAAGoogleMapItemData implements Serializable {
    private static final long serialVersionUID = 198765534645685L;

    @SerializedName("legs")
    private IAAGoogleMapRouteLegsData[] legs;

    @Override
    public String getDistance() {
        // Sums each leg's numeric distance and returns it as a string, e.g. legs with values
        // "1200" and "800" give "2000"; an empty legs array gives "0".
        long distance = 0;
        for (int i = 0; i < legs.length; i++)
            distance += legs[i].getDistance();
        return "" + distance;
    }

    public long getDuration() {
        // Adds each leg's parsed duration value, e.g. 300 and 600 give 900; no legs gives 0.
        long duration = 0;
        for (int i = 0; i < legs.length; i++)
            duration += legs[i].getDuration();
        return duration;
    }

    public String getDurationText() {
        // Joins each leg's duration text, one per line, e.g. "5 mins" and "12 mins" end up on two
        // lines; trim drops the final newline, and no legs gives an empty string.
        String text = "";
        for (int i = 0; i < legs.length; i++)
            text += legs[i].getDurationText() + "\n";
        return text.trim();
    }

    /**
     * A route has no single address, coordinate or reference, so this override and the next two
     * return null rather than an empty string.
     */
    @Override
    public String getAddress(Context context) {
        return null;
    }

    @Override
    public String getLatLng() {
        return null;
    }

    public IAAGoogleMapRouteLegsData[] getLegs() {
        return legs;
    }

    @Override
    public String getReference() {
        return null;
    }


    public class IAAGoogleMapLocationData implements Serializable {
        private static final long serialVersionUID = 5709044410695412552L;

        @SerializedName("lat")
        private String lat;
        @SerializedName("lng")
        private String lng;


        public IAAGoogleMapLocationData(String lat, String lng) {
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

    /**
     * Pairs display text with a value that Gson stores as a string; getValue converts it on each
     * call.
     */
    public class IAAGoogleMapRouteDurationDistanceData implements Serializable {
        private static final long serialVersionUID = 7503349917939898284L;

        @SerializedName("text")
        private String text;
        @SerializedName("value")
        private String value;


        public String getText() {
            // Trimmed on each read; throws if the text key was absent.
            return text.trim();
        }

        public long getValue() {
            // Parses the stored digits, e.g. "1200" gives 1200; a null or non-numeric value throws
            // NumberFormatException.
            return Long.parseLong(value);
        }
    }

    /**
     * One leg: its numeric getters feed the route-level sums, and its text getters pass on the
     * trimmed display strings of its distance and duration.
     */
    public class IAAGoogleMapRouteLegsData implements Serializable {
        private static final long serialVersionUID = 296314064099992890L;

        @SerializedName("distance")
        private IAAGoogleMapRouteDurationDistanceData distance;
        @SerializedName("duration")
        private IAAGoogleMapRouteDurationDistanceData duration;
        @SerializedName("steps")
        private IAAGoogleMapRouteStepData[] steps;


        public long getDistance() {
            return distance.getValue();
        }

        public String getDistanceText() {
            return distance.getText();
        }

        public long getDuration() {
            return duration.getValue();
        }

        public String getDurationText() {
            return duration.getText();
        }

        public IAAGoogleMapRouteStepData[] getSteps() {
            return steps;
        }
    }

    /**
     * One step of a leg; most fields come from the JSON, while the two address fields can also be
     * set after decoding through the setters.
     */
    public class IAAGoogleMapRouteStepData implements Serializable {
        private static final long serialVersionUID = 1903379623986931959L;

        @SerializedName("distance")
        private IAAGoogleMapRouteDurationDistanceData distance;
        @SerializedName("duration")
        private IAAGoogleMapRouteDurationDistanceData duration;
        /**
         * No annotation, so Gson matches it only by the field name endAddress; setEndAddress is
         * the other way it gets a value.
         */
        public String endAddress;
        @SerializedName("end_location")
        private IAAGoogleMapLocationData end_location;
        @SerializedName("html_instructions")
        private String html_instructions;
        public String startAddress;
        @SerializedName("start_location")
        private IAAGoogleMapLocationData start_location;
        @SerializedName("transit_details")
        private IAAGoogleMapRouteTransitDetailsData transit_details;
        @SerializedName("travel_mode")
        private String travel_mode;


        public String getDistanceText() {
            return distance.getText();
        }

        public long getDuration() {
            return duration.getValue();
        }

        public String getDurationText() {
            return duration.getText();
        }

        public String getEndAddress() {
            return endAddress;
        }

        public String getEndLatLng() {
            // Formats the end point as lat,lng, e.g. 32.08 and 34.78 give "32.08,34.78";
            // end_location must be present.
            return end_location.getLat() + "," + end_location.getLng();
        }

        public String getHtmlInstructions() {
            return html_instructions;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public String getStartLatLng() {
            return start_location.getLat() + "," + start_location.getLng();
        }

        public IAAGoogleMapRouteTransitDetailsData getTransitDetails() {
            // Null for steps whose JSON has no transit_details key, so callers must check before
            // use.
            return transit_details == null ? null : transit_details;
        }

        public IAATravelMode getTravelMode() {
            // Upper-cases the JSON mode, e.g. walking becomes WALKING, which must name an
            // IAATravelMode constant or valueOf throws IllegalArgumentException.
            return IAATravelMode.valueOf(travel_mode.toUpperCase());
        }

        public void setEndAddress(String address) {
            endAddress = address;
        }

        public void setStartAddress(String address) {
            startAddress = address;
        }
    }

    /**
     * Each getter substitutes an empty string, or IAAVehicleType.OTHER for the type, when the
     * nested stop, time or line object is missing.
     */
    public class IAAGoogleMapRouteTransitDetailsData implements Serializable {
        private static final long serialVersionUID = 6946567252065266688L;

        @SerializedName("arrival_stop")
        private IAAGoogleMapRouteTransitPoint arrival_stop;
        @SerializedName("arrival_time")
        private IAAGoogleMapRouteTransitTime arrival_time;
        @SerializedName("departure_stop")
        private IAAGoogleMapRouteTransitPoint departure_stop;
        @SerializedName("departure_time")
        private IAAGoogleMapRouteTransitTime departure_time;
        @SerializedName("line")
        private IAAGoogleMapRouteTransitDetailsLineData line;


        public String getArrivalStop() {
            return arrival_stop == null ? "" : arrival_stop.getName();
        }

        public String getArrivalTime() {
            return arrival_time == null ? "" : arrival_time.getText();
        }

        public String getDepartureStop() {
            return departure_stop == null ? "" : departure_stop.getName();
        }

        public String getDepartureTime() {
            return departure_time == null ? "" : departure_time.getText();
        }

        public String getIconUrl() {
            return line == null ? "" : line.getIconUrl();
        }

        public String getName() {
            return line == null ? "" : line.getName();
        }

        public String getShortName() {
            return line == null ? "" : line.getShortName();
        }

        public IAAVehicleType getType() {
            return line == null ? IAAVehicleType.OTHER : line.getType();
        }
    }

    /**
     * Delegates icon, name and type to its vehicle, falling back to an empty string or OTHER when
     * there is no vehicle; shortName is returned as decoded and may be null.
     */
    public class IAAGoogleMapRouteTransitDetailsLineData implements Serializable {
        private static final long serialVersionUID = 2024176342013626373L;

        @SerializedName("short_name")
        private String shortName;
        @SerializedName("vehicle")
        private IAAGoogleMapRouteTransitDetailsLineVehicleData vehicle;


        public String getIconUrl() {
            return vehicle == null ? "" : vehicle.iconUrl;
        }

        public String getName() {
            return vehicle == null ? "" : vehicle.name;
        }

        public IAAVehicleType getType() {
            return vehicle == null ? IAAVehicleType.OTHER : vehicle.getType();
        }

        public String getShortName() {
            return shortName;
        }
    }

    public class IAAGoogleMapRouteTransitDetailsLineVehicleData implements Serializable {
        private static final long serialVersionUID = 8066862827526824915L;

        @SerializedName("icon")
        private String iconUrl;
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private String type;


        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public IAAVehicleType getType() {
            // Unlike the travel mode, the type text is not upper-cased, so it must match a
            // constant name exactly; a null type throws NullPointerException.
            return IAAVehicleType.valueOf(type);
        }
    }

    public class IAAGoogleMapRouteTransitPoint implements Serializable {
        private static final long serialVersionUID = 3339726799960197824L;

        @SerializedName("location")
        private IAAGoogleMapLocationData location;
        @SerializedName("name")
        private String name;


        public String getLocation() {
            return location.getLat() + "," + location.getLng();
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Same text and value shape as the distance and duration objects, used here for the arrival
     * and departure times.
     */
    public class IAAGoogleMapRouteTransitTime implements Serializable {
        private static final long serialVersionUID = 5577721377281229785L;

        @SerializedName("text")
        private String text;
        @SerializedName("value")
        private String value;


        public String getText() {
            return text.trim();
        }

        public long getValue() {
            return Long.parseLong(value);
        }
    }
}
