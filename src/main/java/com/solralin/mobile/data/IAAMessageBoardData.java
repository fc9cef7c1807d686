/*
 * Holds one message-board entry mapped from the JSON keys Time, Text and Type. The raw timestamp
 * is kept exactly as received. getMessageDate and getMessageTime each parse it with the pattern
 * yyyy-MM-dd'T'HH:mm:ss and then reformat it, one to a short date and the other to a clock time.
 * When the timestamp is null or cannot be parsed, each returns a fixed placeholder instead, so
 * callers get a non-null string.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IAAMessageBoardData
{
    @SerializedName("Time")
    private String messageDate;

    @SerializedName("Text")
    private String messageText;

    @SerializedName("Type")
    private int messageType;

    public IAAMessageBoardData(String messageDate, String messageText, int messageType)
    {
        this.messageDate = messageDate;
        this.messageText = messageText;
        this.messageType = messageType;
    }

    public String getMessageDate()
    {
        String dateString = "";

        // A new formatter is created on every call, so no SimpleDateFormat instance is ever shared
        // between calls or threads.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        if (messageDate == null)
            return "01/01/01";

        try
        {
            // parse reads from the start of the string and ignores any text after the seconds
            // field, so a fractional-seconds suffix still parses.
            Date inputDate = inputFormat.parse(messageDate);

            // The result is day.month.two-digit-year, separated by dots.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yy");

            dateString = outputFormat.format(inputDate);
        }
        catch (ParseException pe)
        {
            // Falls back to the same placeholder as the null case.
            dateString = "01/01/01";
        }

        return dateString;
    }

    public String getMessageTime()
    {
        String timeString = "";

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        if (messageDate == null)
            return "01:01";

        try
        {
            Date inputDate = inputFormat.parse(messageDate);

            // Both formatters use the default time zone, so the HH:mm shown is the same clock time
            // as in the input text.
            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");

            timeString = outputFormat.format(inputDate);
        }
        catch (ParseException pe)
        {
            timeString = "01:01";
        }

        return timeString;
    }

    public String getMessageText()
    {
        return messageText;
    }

    public int getMessageType()
    {
        return messageType;
    }

    public void setMessageType(int messageType)
    {
        this.messageType = messageType;
    }
}
