/*
 * Describes a reminder task for a flight, mapped from the JSON keys Id, Text, ReminderTime, Done
 * and SendNotification. The flight id, direction and an Android Context are set in code. The
 * reminder time is a signed count handled as minutes, with 60 per hour and 1440 per day. Its sign,
 * together with the direction, chooses a before or after phrase in getTaskDetails, and its
 * absolute value becomes a localized duration label in getTaskReminderValue. Both methods read
 * strings through the held Context. getTaskDetails requires a non-null Context, while
 * getTaskReminderValue returns "0" without one.
 */
package com.solralin.mobile.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.solralin.mobile.IAAApplication;
import com.solralin.mobile.R;

public class IAATaskDetailsData
{
    @SerializedName("Id")
    private int taskId;

    @SerializedName("Text")
    private String taskText;

    @SerializedName("ReminderTime")
    private int taskReminderTime;

    @SerializedName("Done")
    private boolean done;

    @SerializedName("SendNotification")
    private boolean sendNotification;

    private int flightId;
    private String flightDirection;
    /**
     * The Context is used only to look up string resources; it can be replaced through setContext.
     */
    private Context context;

    public IAATaskDetailsData(int taskId, String taskText, int taskReminderTime, boolean sendNotification, boolean done, String flightDirection, Context context)
    {
        this.taskId = taskId;
        this.taskText = taskText;
        this.taskReminderTime = taskReminderTime;
        this.sendNotification = sendNotification;
        this.done = done;
        this.flightDirection = flightDirection;
        this.context = context;
    }

    public String getTaskDetails()
    {
        // A null direction is treated as "D" and written back to the field, so getFlightDirection
        // returns "D" afterwards.
        if (flightDirection == null)
            flightDirection = "D";

        // A negative time picks a before phrase, while zero or positive picks an after phrase.
        // Direction "D" picks boarding, and any other value picks arrival. Example: -30 with "D"
        // gives before_boarding, and 15 with "A" gives after_arrival.
        return taskReminderTime < 0 ? (flightDirection.equals("D") ? getContext().getResources().getString(R.string.before_boarding) : getContext().getResources().getString(R.string.before_arrival)) : (flightDirection.equals("D") ? getContext().getResources().getString(R.string.after_boarding) : getContext().getResources().getString(R.string.after_arrival));
    }

    public String getTaskReminderValue()
    {
        // Without a Context no resource can be read, so the method returns early.
        if (context == null)
            return "0";

        // Reads the stored language preference, defaulting to 2. isHebrew is true only when the
        // value is 2, which includes the case where nothing is stored.
        boolean isHebrew = (IAAApplication.sPref.getInt("language", 2) == 2);

        // The sign is dropped here, so -120 and 120 produce the same label.
        int value = Math.abs(taskReminderTime);
        String title = "";

        switch (Math.abs(value))
        {
            case 60:
            {
                return getContext().getResources().getString(R.string.hour);
            }

            case 120:
            {
                return getContext().getResources().getString(R.string.two_hours);
            }

            // 1440 becomes "24 " plus the hours word rather than a day label, while 2880 uses its
            // own two_days string.
            case 1440:
            {
                return "24 " + getContext().getResources().getString(R.string.hours);
            }

            case 2880:
            {
                return getContext().getResources().getString(R.string.two_days);
            }

            default:
            {
                // Below 60, the label is the count itself followed by the minutes word; 45 gives
                // "45 " and 0 gives "0 ".
                if (value < 60)
                {
                    if (isHebrew)
                        title = value + " " + getContext().getResources().getString(R.string.minutes);
                    else
                        title = value + " " + getContext().getResources().getString(R.string.minutes);
                }
                else
                {
                    if (value < 1440)
                    {
                        // From 61 to 1439, integer division gives whole hours, so 90 gives "1 "
                        // and 150 gives "2 " before the hours word.
                        if (isHebrew)
                            title = (value / 60) + " " + getContext().getResources().getString(R.string.hours);
                        else
                            title = (value / 60) + " " + getContext().getResources().getString(R.string.hours);
                    }
                    else
                    {
                        // Above 1440 and up to 10080, dividing by 60 and then by 24 gives whole
                        // days. For example, 2900 gives 48, then "2 ", and 4320 gives "3 ".
                        if ((value > 1440) && (value <= (1440 * 7)))
                        {
                            if (isHebrew)
                                title = (value / 60 / 24) + " " + getContext().getResources().getString(R.string.days);
                            else
                                title = (value / 60 / 24) + " " + getContext().getResources().getString(R.string.days);
                        }
                    }
                }

                // Values over 10080 match no branch, so title stays empty and "" is returned.
                return title;
            }
        }
    }

    public Context getContext()
    {
        return context;
    }

    /**
     * Returns the boolean as 1 for true and 0 for false; isDone gives the raw boolean.
     */
    public int getDone()
    {
        return done ? 1 : 0;
    }

    public String getFlightDirection()
    {
        return flightDirection;
    }

    public int getFlightId()
    {
        return flightId;
    }

    /**
     * Returns 1 or 0, while sendNotification() returns the same flag as a boolean.
     */
    public int getSendNotification()
    {
        return sendNotification ? 1 : 0;
    }

    public int getTaskId()
    {
        return taskId;
    }

    public int getTaskReminderTime()
    {
        return taskReminderTime;
    }

    public String getTaskText()
    {
        return taskText;
    }

    public boolean isDone()
    {
        return done;
    }

    public boolean sendNotification()
    {
        return sendNotification;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public void setDone(boolean done)
    {
        this.done = done;
    }

    public void setFlightDirection(String flightDirection)
    {
        this.flightDirection = flightDirection;
    }

    public void setFlightId(int flightId)
    {
        this.flightId = flightId;
    }

    public void setSendNotification(boolean sendNotification)
    {
        this.sendNotification = sendNotification;
    }

    public void setTaskId(int taskId)
    {
        this.taskId = taskId;
    }

    /**
     * The sign is significant: a negative value means before the event in getTaskDetails.
     */
    public void setTaskReminderTime(int taskReminderTime)
    {
        this.taskReminderTime = taskReminderTime;
    }

    public void setTaskText(String taskText)
    {
        this.taskText = taskText;
    }
}
