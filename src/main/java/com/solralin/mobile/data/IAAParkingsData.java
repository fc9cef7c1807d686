/*
 * Describes one parking lot as returned by the server. Every JSON key maps to a String field,
 * including the coordinates and the update time. The class is Serializable, so a record and all
 * its fields can be written with Java serialization. The only constructor sets just the
 * coordinates; the other fields stay null unless Gson fills them. getUpdateTime does not return
 * the raw field but reformats the server timestamp to dd/MM/yyyy, with a fixed placeholder for
 * null or unparseable text.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IAAParkingsData implements Serializable
{
    /**
     * Fixes the version of the serialized form. A stored object whose id differs from this value
     * fails to deserialize, so change it only when the field layout changes incompatibly.
     */
    private static final long serialVersionUID = 7478693102719923842L;

    @SerializedName("OrderId")
    private String order_id;

    @SerializedName("ParkLotId")
    private String park_lot_id;

    @SerializedName("PortId")
    private String port_id;

    @SerializedName("ParkingFree")
    private String parking_free;

    @SerializedName("ParkingLotType")
    private String parking_lot_type;

    @SerializedName("ParkingSize")
    private String parking_size;

    @SerializedName("ParkingPrice")
    private String parking_price;

    @SerializedName("ParkingMinimalFree")
    private String parking_minimal_free;

    @SerializedName("ParkingInfo")
    private String parking_info;

    @SerializedName("ParkingInfo2")
    private String parking_info2;

    /**
     * Coordinates are kept as text, so callers must parse them to numbers themselves; the getters
     * return whatever was stored, including null.
     */
    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("UpdateTime")
    private String updateTime;

    @SerializedName("ParkingDesc")
    private String parking_desc;

    /**
     * Builds a record with a position only. Every other getter returns null on it, and
     * getUpdateTime returns the placeholder.
     */
    public IAAParkingsData(String latitude, String longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getUpdateTime()
    {
        String dateString = "";

        // parse reads from the start of the text and ignores any trailing characters after the
        // seconds field.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        if (updateTime == null)
            return "01/01/0001";

        try
        {
            Date inputDate = inputFormat.parse(updateTime);

            // Four-digit year with slashes, unlike the two-digit dotted form used for
            // message-board dates.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");

            dateString = outputFormat.format(inputDate);
        }
        catch (ParseException pe)
        {
            // The same placeholder as the null case, so callers always receive a non-null string.
            dateString = "01/01/0001";
        }

        return dateString;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getOrderId()
    {
        return order_id;
    }

    public String getParkLotId()
    {
        return park_lot_id;
    }

    public String getParkingDesc()
    {
        return parking_desc;
    }

    public String getParkingFree()
    {
        return parking_free;
    }

    public String getParkingInfo()
    {
        return parking_info;
    }

    public String getParkingInfo2()
    {
        return parking_info2;
    }

    public String getParkingLotType()
    {
        return parking_lot_type;
    }

    public String getParkingMinimalFree()
    {
        return parking_minimal_free;
    }

    public String getParkingPrice()
    {
        return parking_price;
    }

    public String getParkingSize()
    {
        return parking_size;
    }

    public String getPortId()
    {
        return port_id;
    }
}
