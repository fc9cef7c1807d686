/*
 * Gson model of one detail record of a business, holding its id, phone number, site address,
 * activity time text, location text, terminal, a business id and a business category number. Each
 * value maps to one JSON key and has a plain getter and setter, and the constructor sets them all.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAExternalServiceDetailsData
{
    @SerializedName("ID")
    private int id;
    @SerializedName("Phone")
    private String phoneNumber;
    @SerializedName("Site")
    private String siteUrl;
    @SerializedName("ActivityTime")
    private String activityTime;
    @SerializedName("Location")
    private String location;
    @SerializedName("BusinessID")
    private int businessID;
    /**
     * The JSON key BusinessCategory is stored in businessType, so code reading that key's value
     * must call getBusinessType.
     */
    @SerializedName("BusinessCategory")
    private int businessType;
    /**
     * IAAExternalServiceData.getStoreDetailsByTerminal compares this value with the terminal it is
     * asked for, so a record whose terminal is 0 matches only a request for 0, which returns every
     * record anyway.
     */
    @SerializedName("Terminal")
    private int terminal;

    public IAAExternalServiceDetailsData(int id, String phoneNumber, String siteUrl, String activityTime, String location, int businessID, int businessType, int terminal) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.siteUrl = siteUrl;
        this.activityTime = activityTime;
        this.location = location;
        this.businessID = businessID;
        this.businessType = businessType;
        this.terminal = terminal;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getBusinessID() {
        return businessID;
    }

    public void setBusinessID(int businessID) {
        this.businessID = businessID;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }
}
