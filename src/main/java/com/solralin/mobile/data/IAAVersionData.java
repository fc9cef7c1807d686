/*
 * Carries version details that Gson maps from JSON keys such as "CurrentVersionDate",
 * "RecentVersionNumber" and "UpdateRequired", with a getter and setter per field. Dates and
 * version numbers stay plain strings, and this class neither parses nor compares them. Any key
 * missing from the JSON leaves its field null.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAVersionData {

    @SerializedName("CurrentVersionDate")
    private String currentVersionDate;

    @SerializedName("CurrentVersionNumber")
    private String currentVersionNumber;

    @SerializedName("RecentVersionDate")
    private String recentVersionDate;

    @SerializedName("RecentVersionNumber")
    private String recentVersionNumber;

    /**
     * Gson leaves this false when the key is absent, so a reply without the flag reads as no
     * update required.
     */
    @SerializedName("UpdateRequired")
    private boolean updateRequired;

    public String getCurrentVersionDate() {
        return this.currentVersionDate;
    }

    public String getCurrentVersionNumber() {
        return this.currentVersionNumber;
    }

    public String getRecentVersionDate() {
        return this.recentVersionDate;
    }

    public String getRecentVersionNumber() {
        return this.recentVersionNumber;
    }

    public boolean isUpdateRequired() {
        return this.updateRequired;
    }

    public void setCurrentVersionDate(String currentVersionDate) {
        this.currentVersionDate = currentVersionDate;
    }

    public void setCurrentVersionNumber(String currentVersionNumber) {
        this.currentVersionNumber = currentVersionNumber;
    }

    public void setRecentVersionDate(String recentVersionDate) {
        this.recentVersionDate = recentVersionDate;
    }

    public void setRecentVersionNumber(String recentVersionNumber) {
        this.recentVersionNumber = recentVersionNumber;
    }

    public void setUpdateRequired(boolean updateRequired) {
        this.updateRequired = updateRequired;
    }
}
