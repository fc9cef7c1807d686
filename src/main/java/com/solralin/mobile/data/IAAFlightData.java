/*
 * Holds the details of one flight, either read by Gson from the JSON keys named in the
 * SerializedName annotations or built through the all-values constructor. The schedule, update and
 * GMT timestamps are kept as text. The date and time getters turn them into display strings on
 * demand, and each falls back to a fixed placeholder when the text is null or does not parse.
 * Three flags are accepted as the strings true or false and stored as booleans. writeToParcel and
 * readFromParcel move every field except itineraryId through a Parcel in one fixed order, so
 * instances can be passed between Android components.
 */
package com.solralin.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * IAA flight data, parcelable so it can be passed between components.
 */
public class IAAFlightData implements Parcelable {
    /**
     * Carries no SerializedName and is not assigned by either constructor or written to the
     * parcel, so it stays 0 until setItineraryId is called on this instance.
     */
    private int itineraryId; // itinerary database identifier
    @SerializedName("FlightNumber")
    private String flightNumber; // flight number
    @SerializedName("Id")
    private int flightId; // flight mobile API identifier
    @SerializedName("RecordNumber")
    private int flightRecordNumber; // flight record number
    @SerializedName("AorD")
    private String direction; // flight direction
    @SerializedName("Belt")
    private String flightBelt; // flight belt
    @SerializedName("OriginLocation")
    private String flightOriginLocation; // flight origin location
    @SerializedName("OriginCountry")
    private String flightOriginCountry; // flight origin country
    @SerializedName("OriginTown")
    private String flighOriginTown; // flight origin town
    @SerializedName("DestinationLocation")
    private String flightDestinationLocation; // flight destination location
    @SerializedName("DestinationCountry")
    private String flightDestinationCountry; // flight destination country
    @SerializedName("DestinationTown")
    private String flighDestinationTown;// flight destination town
    @SerializedName("ScheduleTime")
    private String flightScheduleTime; // flight schedule time
    @SerializedName("UpdatedTime")
    private String flightUpdatedTime; // flight last update time
    @SerializedName("Operator")
    private String flightOperator; // flight operator
    @SerializedName("CurrencyRate")
    private float flightCurrencyRate; // currency rate
    @SerializedName("CurrencyRateCode")
    private String flightCurrencyRateCode; // currency rate code
    @SerializedName("CurrencyUnit")
    private int flightCurrencyUnit; // local currency unit
    @SerializedName("CurrencyUnitCode")
    private String flightCurrencyUnitCode; // local currency unit code
    /**
     * getFlightGmt parses this as a yyyy-MM-dd'T'HH:mm:ss timestamp and shows only its hour and
     * minute.
     */
    @SerializedName("Gmt")
    private String flightGmt;
    @SerializedName("Terminal")
    private int flightTerminal; // flight terminal
    @SerializedName("Temp")
    private int flightTemp; // temperature
    @SerializedName("TempIconId")
    private int flightTempIconId;
    @SerializedName("Gate")
    private String flightGate; // flight gate
    @SerializedName("Counter")
    private String flightCounter; // flight check-in counter
    @SerializedName("Zone")
    private String flightZone;
    @SerializedName("Remarks")
    private String flightStatus; // flight schedule status
    @SerializedName("BoardingTime")
    private String flightBoardingTime; // flight boarding time
    @SerializedName("ActualTime")
    private String flightActualTime; // flight actual time (landing
    // or take-off)
    @SerializedName("IsCancelled")
    private boolean flightIsCanceled; // flight flag cancelled
    @SerializedName("HandlerName")
    private String flightHandlerName;
    @SerializedName("HandlerHomepage")
    private String flightHandlerHomepage;
    @SerializedName("IsInternational")
    private boolean flightIsInternational;
    @SerializedName("NotFound")
    private boolean flightIsNotFound;
    /**
     * Kept exactly as received; unlike flightUpdatedTime, no getter reformats it.
     */
    @SerializedName("UpdatedTimeUtc")
    private String flightUpdatedTimeUtc;
    @SerializedName("BoardingTimeUtc")
    private String flightBoardingTimeUtc;
    @SerializedName("CheckinUrl")
    private String checkinUrl;

    /**
     * Creates a filled flight data
     */
    public IAAFlightData(String number, int id, int recordnumber,
                         String direction, String belt, String originLocation,
                         String originCountry, String originTown, String destinationLocation,
                         String destinationCountry, String destinationTown, String scheduledTime,
                         String updatedTime, String operator, float currencyRate,
                         String currencyRateCode, int currencyUnit, String currencyUnitCode, String gmt,
                         int flightTerminal, int flightTemp, int flightTempIconId,
                         String flightGate, String flightCounter, String flightZone,
                         String flightStatus, String boardingTime, String actualTime,
                         String canceled, String handlerName, String handlerHomePage,
                         String international, String notFound, String flightUpdatedTimeUtc, String boardingTimeUtc,
                         String checkInUrl) {
        // Copies each argument straight into its field, leaving itineraryId at 0.
        this.flightNumber = number;
        this.flightId = id;
        this.flightRecordNumber = recordnumber;
        this.direction = direction;
        this.flightBelt = belt;
        this.flightOriginLocation = originLocation;
        this.flightOriginCountry = originCountry;
        this.flighOriginTown = originTown;
        this.flightDestinationLocation = destinationLocation;
        this.flightDestinationCountry = destinationCountry;
        this.flighDestinationTown = destinationTown;
        this.flightScheduleTime = scheduledTime;
        this.flightUpdatedTime = updatedTime;
        this.flightOperator = operator;
        this.flightCurrencyRate = currencyRate;
        this.flightCurrencyRateCode = currencyRateCode;
        this.flightCurrencyUnit = currencyUnit;
        this.flightCurrencyUnitCode = currencyUnitCode;
        this.flightGmt = gmt;
        this.flightTerminal = flightTerminal;
        this.flightTemp = flightTemp;
        this.flightTempIconId = flightTempIconId;
        this.flightGate = flightGate;
        this.flightCounter = flightCounter;
        this.flightZone = flightZone;
        this.flightStatus = flightStatus;
        this.flightBoardingTime = boardingTime;
        this.flightActualTime = actualTime;
        // canceled, international and notFound must be non-null because equals is called on them.
        // The comparison is case-sensitive, so only the exact text true sets a flag, and TRUE or
        // yes leave it false.
        this.flightIsCanceled = canceled.equals("true");
        this.flightHandlerName = handlerName;
        this.flightHandlerHomepage = handlerHomePage;
        this.flightIsInternational = international.equals("true");
        this.flightIsNotFound = notFound.equals("true");
        this.flightUpdatedTimeUtc = flightUpdatedTimeUtc;
        this.flightBoardingTimeUtc = boardingTimeUtc;
        this.checkinUrl = checkInUrl;
    }

    /**
     * Indicates if a flight is available
     *
     * @return <code>True</code> if current flight is not canceled, is international
     * and has no actual time yet;<br/> <code>False</code> otherwise
     */
    public boolean flightIsAvailable() {
        // All three conditions must hold: not cancelled, flagged international, and
        // flightActualTime null or empty. An uncancelled international flight with actual time
        // 14:05 is unavailable; the same flight with an empty actual time is available.
        return (!this.flightIsCanceled && isFlightIsInternational() && (this.flightActualTime == null || this.flightActualTime.isEmpty()));
    }

    /**
     * @return the flightCurrencyRate
     */
    public String getFlightCurrencyRate() {
        // A rate of exactly 0, which is also the field's default, yields an empty string rather
        // than 0.00. Other values are rounded to two decimals in the default locale, so 3.456
        // becomes 3.46, written with a comma in locales that use one.
        if (this.flightCurrencyRate != 0) {
            return String.format("%.2f", this.flightCurrencyRate);
        } else {
            return "";
        }
    }

    public String getFlightFullScheduleDate() {
        // DateFormat.parse reads only as much of the text as the pattern needs, so trailing text
        // such as fractional seconds does not force the fallback.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Returned when the text is null or unparsable; it uses slashes, while a parsed date is
        // written with dots.
        String shortScheduleDate = "01/01/0001";
        Date myDate;
        if (this.flightScheduleTime == null) {
            return shortScheduleDate;
        }
        try {
            myDate = dateFormat.parse(this.flightScheduleTime);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd.MM.yyyy");
            // Day, month and four-digit year are joined by dots, so day 7 of month 3 starts 07.03
            // and is followed by the full year.
            shortScheduleDate = newDateFormat.format(myDate);
        } catch (ParseException e) {
            // keep the default date
        }
        return shortScheduleDate;
    }

    /**
     * Gives the same dd.MM.yy text and the same 01/01/0001 fallback as getFlightUpdateDate, both
     * read from flightUpdatedTime.
     */
    public String getFlightFullUpdatedDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String shortUpdatedDate = "01/01/0001";
        Date myDate;
        if (this.flightUpdatedTime == null) {
            return shortUpdatedDate;
        }
        try {
            myDate = dateFormat.parse(this.flightUpdatedTime);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd.MM.yy");
            shortUpdatedDate = newDateFormat.format(myDate);
        } catch (ParseException e) {
            // keep the default date
        }
        return shortUpdatedDate;
    }

    /**
     * @return the flightGmt
     */
    public String getFlightGmt() {
        // The null check runs before any formatter is built and returns the same 00:00 placeholder
        // that a parse failure leaves in place.
        if (this.flightGmt == null) {
            return "00:00";
        }

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String shortScheduleTime = "00:00";
        Date myDate;
        try {
            myDate = dateFormat.parse(this.flightGmt);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm");
            // Only the hour and minute are kept, so a stored value ending T14:05:30 gives 14:05.
            shortScheduleTime = newDateFormat.format(myDate);
        } catch (ParseException e) {
            // keep the default time
        }
        return shortScheduleTime;
    }

    /**
     * Applies the getFlightGmt approach to flightScheduleTime, giving HH:mm, or 00:00 when the
     * text is null or unparsable.
     */
    public String getFlightScheduledTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String shortScheduleTime = "00:00";
        Date myDate;
        if (this.flightScheduleTime == null) {
            return shortScheduleTime;
        }
        try {
            myDate = dateFormat.parse(this.flightScheduleTime);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm");
            shortScheduleTime = newDateFormat.format(myDate);
        } catch (ParseException e) {
            // keep the default time
        }
        return shortScheduleTime;
    }

    /**
     * Gives day and month only, as dd.MM, for example 07.03; the 01/01 fallback keeps the slash
     * style of the other placeholders.
     */
    public String getFlightShortScheduleDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String shortScheduleDate = "01/01";
        Date myDate;
        if (this.flightScheduleTime == null) {
            return shortScheduleDate;
        }
        try {
            myDate = dateFormat.parse(this.flightScheduleTime);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd.MM");
            shortScheduleDate = newDateFormat.format(myDate);
        } catch (ParseException e) {
            // keep the default date
        }
        return shortScheduleDate;
    }

    /**
     * Works like getFlightShortScheduleDate but reads flightUpdatedTime.
     */
    public String getFlightShortUpdatedDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String shortUpdatedDate = "01/01";
        Date myDate;
        if (this.flightUpdatedTime == null) {
            return shortUpdatedDate;
        }
        try {
            myDate = dateFormat.parse(this.flightUpdatedTime);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd.MM");
            shortUpdatedDate = newDateFormat.format(myDate);
        } catch (ParseException e) {
            // keep the default date
        }
        return shortUpdatedDate;
    }

    public String getFlightUpdateDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String shortUpdatedDate = "01/01/0001";
        Date myDate;
        if (this.flightUpdatedTime == null) {
            return shortUpdatedDate;
        }
        try {
            myDate = dateFormat.parse(this.flightUpdatedTime);
            // yy keeps only the last two digits of the year, unlike the four-digit year in
            // getFlightFullScheduleDate.
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd.MM.yy");
            shortUpdatedDate = newDateFormat.format(myDate);
        } catch (ParseException e) {
            // keep the default date
        }
        return shortUpdatedDate;
    }

    /**
     * Formatted HH:mm counterpart of getFlightUpdateTime, which returns the raw text of the same
     * field.
     */
    public String getFlightUpdatedTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String shortUpdatedTime = "00:00";
        Date myDate;
        if (this.flightUpdatedTime == null) {
            return shortUpdatedTime;
        }
        try {
            myDate = dateFormat.parse(this.flightUpdatedTime);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm");
            shortUpdatedTime = newDateFormat.format(myDate);
        } catch (ParseException e) {
            // keep the default time
        }
        return shortUpdatedTime;
    }

    /**
     * Must read fields in exactly the order writeToParcel wrote them, because a Parcel carries no
     * field names. Adding, removing or reordering a field on one side only shifts every later
     * value into the wrong field.
     */
    public void readFromParcel(Parcel in) {
        flightNumber = in.readString();
        flightId = in.readInt();
        flightRecordNumber = in.readInt();
        direction = in.readString();
        flightBelt = in.readString();
        flightOriginLocation = in.readString();
        flightOriginCountry = in.readString();
        flighOriginTown = in.readString();
        flightDestinationLocation = in.readString();
        flightDestinationCountry = in.readString();
        flighDestinationTown = in.readString();
        flightScheduleTime = in.readString();
        flightUpdatedTime = in.readString();
        flightOperator = in.readString();
        flightCurrencyRate = in.readFloat();
        flightCurrencyRateCode = in.readString();
        flightCurrencyUnit = in.readInt();
        flightCurrencyUnitCode = in.readString();
        flightGmt = in.readString();
        flightTerminal = in.readInt();
        flightTemp = in.readInt();
        flightTempIconId = in.readInt();
        flightGate = in.readString();
        flightCounter = in.readString();
        flightZone = in.readString();
        flightStatus = in.readString();
        flightBoardingTime = in.readString();
        flightActualTime = in.readString();
        // The three flags arrive as the strings true or false written by writeToParcel, so
        // readString yields a non-null value here and equals restores the boolean.
        flightIsCanceled = in.readString().equals("true");
        flightHandlerName = in.readString();
        flightHandlerHomepage = in.readString();
        flightIsInternational = in.readString().equals("true");
        flightIsNotFound = in.readString().equals("true");
        flightUpdatedTimeUtc = in.readString();
        flightBoardingTimeUtc = in.readString();
        checkinUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order defines the parcel layout that readFromParcel reads back, so a new field must
        // be added at the same position in both methods.
        out.writeString(flightNumber);
        out.writeInt(flightId);
        out.writeInt(flightRecordNumber);
        out.writeString(direction);
        out.writeString(flightBelt);
        out.writeString(flightOriginLocation);
        out.writeString(flightOriginCountry);
        out.writeString(flighOriginTown);
        out.writeString(flightDestinationLocation);
        out.writeString(flightDestinationCountry);
        out.writeString(flighDestinationTown);
        out.writeString(flightScheduleTime);
        out.writeString(flightUpdatedTime);
        out.writeString(flightOperator);
        out.writeFloat(flightCurrencyRate);
        out.writeString(flightCurrencyRateCode);
        out.writeInt(flightCurrencyUnit);
        out.writeString(flightCurrencyUnitCode);
        out.writeString(flightGmt);
        out.writeInt(flightTerminal);
        out.writeInt(flightTemp);
        out.writeInt(flightTempIconId);
        out.writeString(flightGate);
        out.writeString(flightCounter);
        out.writeString(flightZone);
        out.writeString(flightStatus);
        out.writeString(flightBoardingTime);
        out.writeString(flightActualTime);
        // Booleans travel as text through Boolean.toString, matching the string comparison in
        // readFromParcel.
        out.writeString(Boolean.toString(flightIsCanceled));
        out.writeString(flightHandlerName);
        out.writeString(flightHandlerHomepage);
        out.writeString(Boolean.toString(flightIsInternational));
        out.writeString(Boolean.toString(flightIsNotFound));
        out.writeString(flightUpdatedTimeUtc);
        out.writeString(flightBoardingTimeUtc);
        out.writeString(checkinUrl);
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel. createFromParcel goes
     * through the Parcel constructor, and newArray returns an IAAFlightData array of the requested
     * size with every slot null.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public IAAFlightData createFromParcel(Parcel in) {
            return new IAAFlightData(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new IAAFlightData[size];
        }
    };

    /**
     * Creates a flight data from a {@link Parcel}
     */
    public IAAFlightData(Parcel in) {
        // All field restoration is delegated to readFromParcel, so the Parcel must be positioned
        // at the start of data written by writeToParcel.
        readFromParcel(in);
    }

    /**
     * Returns the cancelled flag as the text true or false, the same form that setCanceled and the
     * constructor accept.
     */
    public String flightIsCanceled() {
        return Boolean.toString(flightIsCanceled);
    }

    /**
     * String form of the flag; isFlightIsInternational returns the boolean itself.
     */
    public String flightIsInternational() {
        return Boolean.toString(flightIsInternational);
    }

    public String flightIsNotFound() {
        return Boolean.toString(flightIsNotFound);
    }

    /**
     * Returns the raw actual-time text; flightIsAvailable treats null and empty alike as meaning
     * no actual time yet.
     */
    public String getActualTime() {
        return flightActualTime;
    }

    /**
     * @return the checkinUrl
     */
    public String getCheckinUrl() {
        return checkinUrl;
    }

    /**
     * @return the belt
     */
    public String getFlightBelt() {
        return flightBelt;
    }

    /**
     * @return the flightBoardingTime
     */
    public String getFlightBoardingTime() {
        return flightBoardingTime;
    }

    /**
     * @return the flightBoardingTimeUtc
     */
    public String getFlightBoardingTimeUtc() {
        return flightBoardingTimeUtc;
    }

    /**
     * @return the flightCounter
     */
    public String getFlightCounter() {
        return flightCounter;
    }

    /**
     * @return the flightCurrencyRateCode
     */
    public String getFlightCurrencyRateCode() {
        return flightCurrencyRateCode;
    }

    /**
     * @return the flightCurrencyUnit
     */
    public String getFlightCurrencyUnit() {
        // The integer unit is returned as decimal text, so a unit that was never set comes back as
        // 0.
        return Integer.toString(flightCurrencyUnit);
    }

    /**
     * @return the flightCurrencyUnitCode
     */
    public String getFlightCurrencyUnitCode() {
        return flightCurrencyUnitCode;
    }

    /**
     * @return the flightDestinationCountry
     */
    public String getFlightDestinationCountry() {
        return flightDestinationCountry;
    }

    /**
     * @return the flightDestinationLocation
     */
    public String getFlightDestinationLocation() {
        return flightDestinationLocation;
    }

    public String getFlightDestinationTown() {
        return flighDestinationTown;
    }

    /**
     * @return the flightDirection
     */
    public String getFlightDirection() {
        return direction;
    }

    /**
     * @return the flightGate
     */
    public String getFlightGate() {
        return flightGate;
    }

    /**
     * @return the flightHandlerHomepage
     */
    public String getFlightHandlerHomepage() {
        return flightHandlerHomepage;
    }

    /**
     * @return the flightHandlerName
     */
    public String getFlightHandlerName() {
        return flightHandlerName;
    }

    /**
     * @return the flightId
     */
    public int getFlightId() {
        return flightId;
    }

    /**
     * @return the flightNumber
     */
    public String getFlightNumber() {
        return flightNumber;
    }

    /**
     * @return the operator
     */
    public String getFlightOperator() {
        return flightOperator;
    }

    /**
     * @return the flightOriginCountry
     */
    public String getFlightOriginCountry() {
        return flightOriginCountry;
    }

    /**
     * @return the flightOriginLocation
     */
    public String getFlightOriginLocation() {
        return flightOriginLocation;
    }

    public String getFlightOriginTown() {
        return flighOriginTown;
    }

    /**
     * @return the flightRecordNumber
     */
    public int getFlightRecordNumber() {
        return flightRecordNumber;
    }

    /**
     * @return the flightScheduleTime
     */
    public String getFlightScheduleTime() {
        // Returns the raw schedule text; getFlightScheduledTime, getFlightShortScheduleDate and
        // getFlightFullScheduleDate give formatted views of it.
        return flightScheduleTime;
    }

    /**
     * @return the flightStatus
     */
    public String getFlightStatus() {
        return flightStatus;
    }

    /**
     * @return the temperature
     */
    public int getFlightTemp() {
        return flightTemp;
    }

    public int getFlightTempIconId() {
        return flightTempIconId;
    }

    /**
     * @return the flightTerminal
     */
    public int getFlightTerminal() {
        return flightTerminal;
    }

    /**
     * Returns the raw server text; getFlightUpdatedTime and the updated-date getters return
     * formatted views of the same field.
     */
    public String getFlightUpdateTime() {
        return flightUpdatedTime;
    }

    /**
     * @return the flightUpdatedTimeUtc
     */
    public String getFlightUpdatedTimeUtc() {
        return flightUpdatedTimeUtc;
    }

    public String getFlightZone() {
        return flightZone;
    }

    /**
     * @return the itineraryId
     */
    public int getItineraryId() {
        return itineraryId;
    }

    /**
     * @return the flightIsInternational
     */
    public boolean isFlightIsInternational() {
        // Boolean counterpart of flightIsInternational(), used by flightIsAvailable.
        return flightIsInternational;
    }

    /**
     * @return the flightIsNotfound
     */
    public boolean isFlightIsNotfound() {
        return flightIsNotFound;
    }

    /**
     * @param flightActualTime the flightActualTime to set
     */
    public void setActualTime(String flightActualTime) {
        // Setting a non-empty value makes flightIsAvailable return false.
        this.flightActualTime = flightActualTime;
    }

    /**
     * @param canceled the canceled to set
     */
    public void setCanceled(String canceled) {
        // Requires a non-null argument; only the exact lowercase text true sets the flag, and
        // anything else clears it.
        this.flightIsCanceled = canceled.equals("true");
    }

    /**
     * @param checkinUrl the checkinUrl to set
     */
    public void setCheckinUrl(String checkinUrl) {
        this.checkinUrl = checkinUrl;
    }

    /**
     * @param flightBoardingTime the flightBoardingTime to set
     */
    public void setFlightBoardingTime(String flightBoardingTime) {
        this.flightBoardingTime = flightBoardingTime;
    }

    /**
     * @param flightBoardingTimeUtc the flightBoardingTimeUtc to set
     */
    public void setFlightBoardingTimeUtc(String flightBoardingTimeUtc) {
        this.flightBoardingTimeUtc = flightBoardingTimeUtc;
    }

    /**
     * @param flightCurrencyRateCode the flightCurrencyRateCode to set
     */
    public void setFlightCurrencyRateCode(String flightCurrencyRateCode) {
        this.flightCurrencyRateCode = flightCurrencyRateCode;
    }

    /**
     * @param flightCurrencyUnit the flightCurrencyUnit to set
     */
    public void setFlightCurrencyUnit(int flightCurrencyUnit) {
        this.flightCurrencyUnit = flightCurrencyUnit;
    }

    /**
     * @param flightCurrencyUnitCode the flightCurrencyUnitCode to set
     */
    public void setFlightCurrencyUnitCode(String flightCurrencyUnitCode) {
        this.flightCurrencyUnitCode = flightCurrencyUnitCode;
    }

    /**
     * @param flightHandlerHomepage the flightHandlerHomepage to set
     */
    public void setFlightHandlerHomepage(String flightHandlerHomepage) {
        this.flightHandlerHomepage = flightHandlerHomepage;
    }

    /**
     * @param flightHandlerName the flightHandlerName to set
     */
    public void setFlightHandlerName(String flightHandlerName) {
        this.flightHandlerName = flightHandlerName;
    }

    /**
     * @param flightId the flightId to set
     */
    public void setFlightId(int flightId) {
        this.flightId = flightId;
    }

    /**
     * @param international the international to set
     */
    public void setFlightIsInternational(String international) {
        // Follows the same rule as setCanceled: the argument must be non-null, and only the exact
        // text true sets the flag.
        this.flightIsInternational = international.equals("true");
    }

    /**
     * @param notFound the flightIsNotFound to set
     */
    public void setFlightIsNotFound(String notFound) {
        // Same string rule as setCanceled; a null argument throws NullPointerException from
        // equals.
        this.flightIsNotFound = notFound.equals("true");
    }

    /**
     * @param flightRecordNumber the flightRecordNumber to set
     */
    public void setFlightRecordNumber(int flightRecordNumber) {
        this.flightRecordNumber = flightRecordNumber;
    }

    /**
     * @param flightUpdatedTimeUtc the flightUpdatedTimeUtc to set
     */
    public void setFlightUpdatedTimeUtc(String flightUpdatedTimeUtc) {
        this.flightUpdatedTimeUtc = flightUpdatedTimeUtc;
    }

    /**
     * @param itineraryId the itineraryId to set
     */
    public void setItineraryId(int itineraryId) {
        this.itineraryId = itineraryId;
    }

    /**
     * Indicates if a checkin link needs to be displayed
     *
     * @return <code>True</code> if a checkin URL is available;<br/>
     * <code>False</code> otherwise
     */
    public boolean showCheckinLink() {
        // Any non-empty value counts, including one made only of spaces; null and the empty string
        // both give false.
        if (this.checkinUrl != null && this.checkinUrl.length() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
