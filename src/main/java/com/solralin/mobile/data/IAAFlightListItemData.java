/*
 * Holds one row of a flight list as read by Gson from the JSON keys in the SerializedName
 * annotations. The single timestamp field, flightDate, is kept as text and reformatted on demand
 * into a full date, a short date or a clock time. Each of these getters falls back to a fixed
 * placeholder when the text is null or does not parse, and getFlightDestination joins town and
 * country for display.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A single entry of a flight list
 */
public class IAAFlightListItemData {
    @SerializedName("FlightNumber")
    private String flightNumber; // flight number
    @SerializedName("RecordNumber")
    private int flightRecordNumber; // flight record number
    @SerializedName("Location")
    private String flightLocation; // flight location
    @SerializedName("Country")
    private String flightCountry; // flight country
    @SerializedName("Town")
    private String flightTown; // flight town
    /**
     * All three formatting getters expect this in yyyy-MM-dd'T'HH:mm:ss form.
     */
    @SerializedName("Time")
    private String flightDate; // flight schedule time
    @SerializedName("Terminal")
    private int flightTerminal; // flight terminal
    @SerializedName("Remarks")
    private String flightStatus; // flight status
    @SerializedName("AorD")
    private String direction; // flight arrival or departure status

    public IAAFlightListItemData(String flightNumber, int flightRecordNumber, String flightLocation, String flightCountry, String flightTown, String flightDate, int flightTerminal, String flightStatus, String direction) {
        super();
        this.flightNumber = flightNumber;
        this.flightRecordNumber = flightRecordNumber;
        this.flightLocation = flightLocation;
        this.flightCountry = flightCountry;
        this.flightTown = flightTown;
        this.flightDate = flightDate;
        this.flightTerminal = flightTerminal;
        this.flightStatus = flightStatus;
        this.direction = direction;
    }

    /**
     * Gives day, month and two-digit year joined by dots. A null or unparsable value returns
     * 01/01/0001, which uses slashes and a four-digit year, unlike the formatted results.
     */
    public String getFlightFullDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String shortDateSchedule = "01/01/0001";
        Date myDate;
        if (this.flightDate == null) {
            return shortDateSchedule;
        }
        try {
            // DateFormat.parse reads only the prefix the pattern needs, so trailing text such as
            // fractional seconds does not trigger the fallback.
            myDate = dateFormat.parse(this.flightDate);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd.MM.yy");
            shortDateSchedule = newDateFormat.format(myDate);
        } catch (ParseException e) {
            // keep the default date
        }
        return shortDateSchedule;
    }

    /**
     * @return the flightDate
     */
    public String getFlightDate() {
        return flightDate;
    }

    public String getFlightDestination() {
        // Town comes first, so town Rome and country Italy give Rome, Italy; a null part appears
        // as the text null through string concatenation.
        return this.flightTown + ", " + this.flightCountry;
    }

    /**
     * @return the direction
     */
    public String getDirection() {
        return direction;
    }

    /**
     * @return the flightCountry
     */
    public String getFlightCountry() {
        return flightCountry;
    }

    /**
     * @return the flightLocation
     */
    public String getFlightLocation() {
        return flightLocation;
    }

    /**
     * @return the flightNumber
     */
    public String getFlightNumber() {
        return flightNumber;
    }

    /**
     * @return the flightRecordNumber
     */
    public int getFlightRecordNumber() {
        return flightRecordNumber;
    }

    /**
     * Gives a dd.MM view of flightDate, such as 07.03, or 01/01 when the text is null or
     * unparsable.
     */
    public String getFlightShortDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String shortDate = "01/01";
        Date myDate;
        if (this.flightDate == null) {
            return shortDate;
        }
        try {
            myDate = dateFormat.parse(this.flightDate);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd.MM");
            shortDate = newDateFormat.format(myDate);
        } catch (ParseException e) {
            // keep the default date
        }
        return shortDate;
    }

    /**
     * @return the flightStatus
     */
    public String getFlightStatus() {
        return flightStatus;
    }

    /**
     * @return the flightTerminal
     */
    public int getFlightTerminal() {
        return flightTerminal;
    }

    /**
     * @return the flightTown
     */
    public String getFlightTown() {
        return flightTown;
    }

    /**
     * Gives an HH:mm view of flightDate: a value ending T09:45:00 gives 09:45, and null or
     * unparsable text gives 00:00.
     */
    public String getFlightTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String shortDate = "00:00";
        Date myDate;
        if (this.flightDate == null) {
            return shortDate;
        }
        try {
            myDate = dateFormat.parse(this.flightDate);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm");
            shortDate = newDateFormat.format(myDate);
        } catch (ParseException e) {
            // keep the default time
        }
        return shortDate;
    }

    /**
     * @param flightTown the flightTown to set
     */
    public void setFlightTown(String flightTown) {
        this.flightTown = flightTown;
    }
}
