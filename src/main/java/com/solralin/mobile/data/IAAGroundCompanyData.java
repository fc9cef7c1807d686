/*
 * Plain holder for a ground company record that Gson reads from capitalized JSON keys, such as
 * Name into groundCompanyName and Mail into email, or that callers build through the constructor.
 * Apart from the two int fields every value is a string, including the contact numbers, so text
 * such as leading zeros or separators stays as received. Every field can be changed through a
 * setter, and each getter returns its stored value unchanged.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAGroundCompanyData {
    @SerializedName("Accompanying")
    private String accompanyingNumber;
    @SerializedName("Assistance")
    private String assistanceNumber;
    @SerializedName("Mail")
    private String email;
    /**
     * An absent ID key leaves the default 0 after decoding, so a zero here does not tell a real id
     * from a missing one.
     */
    @SerializedName("ID")
    private int groundCompanyID;
    @SerializedName("Name")
    private String groundCompanyName;
    @SerializedName("Location")
    private String location;
    @SerializedName("Logo")
    private String logo;
    @SerializedName("LostFound")
    private String lostFoundNumber;
    @SerializedName("Operator")
    private String operatorNumber;
    @SerializedName("Register")
    private String registerNumber;
    @SerializedName("Site")
    private String site;
    /**
     * An int like the ID, so an absent Terminal key also decodes as 0.
     */
    @SerializedName("Terminal")
    private int terminal;
    @SerializedName("Ticketing")
    private String ticketingNumber;


    /**
     * Parameters run id, name, terminal, location, then the operator, register, ticketing,
     * lostFound, assistance and accompanying numbers, then site, email and logo; this order
     * differs from the field layout, so swapping two string arguments still compiles.
     */
    public IAAGroundCompanyData(int groundCompanyID, String groundCompanyName, int terminal, String location, String operatorNumber, String registerNumber, String ticketingNumber, String lostFoundNumber, String assistanceNumber, String accompanyingNumber, String site, String email, String logo) {
        this.groundCompanyID = groundCompanyID;
        this.groundCompanyName = groundCompanyName;
        this.terminal = terminal;
        this.location = location;
        this.operatorNumber = operatorNumber;
        this.registerNumber = registerNumber;
        this.ticketingNumber = ticketingNumber;
        this.lostFoundNumber = lostFoundNumber;
        this.assistanceNumber = assistanceNumber;
        this.accompanyingNumber = accompanyingNumber;
        this.site = site;
        this.email = email;
        this.logo = logo;
    }

    /**
     * Getters return the stored strings as they are, which are null for any key missing from the
     * JSON.
     */
    public String getAccompanyingNumber() {
        return accompanyingNumber;
    }

    public String getAssistanceNumber() {
        return assistanceNumber;
    }

    public String getEmail() {
        return email;
    }

    public int getGroundCompanyID() {
        return groundCompanyID;
    }

    public String getGroundCompanyName() {
        return groundCompanyName;
    }

    public String getLocation() {
        return location;
    }

    public String getLogo() {
        return logo;
    }

    public String getLostFoundNumber() {
        return lostFoundNumber;
    }

    public String getOperatorNumber() {
        return operatorNumber;
    }

    public String getRegisterNumber() {
        return registerNumber;
    }

    public String getSite() {
        return site;
    }

    public int getTerminal() {
        return terminal;
    }

    public String getTicketingNumber() {
        return ticketingNumber;
    }

    /**
     * Setters overwrite one field each with no checks, so a null or empty value is stored as
     * given.
     */
    public void setAccompanyingNumber(String accompanyingNumber) {
        this.accompanyingNumber = accompanyingNumber;
    }

    public void setAssistanceNumber(String assistanceNumber) {
        this.assistanceNumber = assistanceNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGroundCompanyID(int groundCompanyID) {
        this.groundCompanyID = groundCompanyID;
    }

    public void setGroundCompanyName(String groundCompanyName) {
        this.groundCompanyName = groundCompanyName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLostFoundNumber(String lostFoundNumber) {
        this.lostFoundNumber = lostFoundNumber;
    }

    public void setOperatorNumber(String operatorNumber) {
        this.operatorNumber = operatorNumber;
    }

    public void setRegisterNumber(String registerNumber) {
        this.registerNumber = registerNumber;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public void setTicketingNumber(String ticketingNumber) {
        this.ticketingNumber = ticketingNumber;
    }
}
