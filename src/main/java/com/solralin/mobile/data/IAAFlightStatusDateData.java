/*
 * Carries a local and a UTC date string from JSON and turns the local one into an HH:mm time
 * through getFlightTime; dateUtc is only stored and returned.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IAAFlightStatusDateData {

    @SerializedName("dateLocal")
    private String dateLocal;

    @SerializedName("dateUtc")
    private String dateUtc;

    public IAAFlightStatusDateData(String dateLocal, String dateUtc) {
        this.dateLocal = dateLocal;
        this.dateUtc = dateUtc;
    }

    /**
     * Parses dateLocal with the pattern yyyy-MM-dd'T'HH:mm:ss and reformats only hour and minute,
     * so a value whose time part is 14:25:00 gives 14:25, and text after the seconds is ignored by
     * parse. A null or unparseable value returns 00:00, the same text a real midnight yields. The
     * formatters are built on each call, so none is shared between threads.
     */
    public String getFlightTime() {
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        if (dateLocal == null)
            return "00:00";
        SimpleDateFormat timeFormat;
        Date date;
        try {
            date = serverFormat.parse(dateLocal);
            timeFormat = new SimpleDateFormat("HH:mm");
            return timeFormat.format(date);
        } catch (ParseException e) {
            return "00:00";
        }
    }

    public String getDateLocal() {
        return dateLocal;
    }

    public String getDateUtc() {
        return dateUtc;
    }

    public void setDateLocal(String dateLocal) {
        this.dateLocal = dateLocal;
    }

    public void setDateUtc(String dateUtc) {
        this.dateUtc = dateUtc;
    }
}
