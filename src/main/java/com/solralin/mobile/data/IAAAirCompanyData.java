/*
 * Gson model of one air company entry. It maps the JSON keys ID, GndCompID, Name, Iata and Logo
 * onto fields that have plain getters and setters, plus a url field.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAAirCompanyData
{
    @SerializedName("ID")
    private int airCompanyId;
    @SerializedName("GndCompID")
    private int groundCompanyID;
    @SerializedName("Name")
    private String airCompanyName;
    @SerializedName("Iata")
    private String iata;
    @SerializedName("Logo")
    private String logo;
    /**
     * This field has no SerializedName, so Gson matches it by its own field name "url", and the
     * constructor leaves it unset.
     */
    private String url;

    public IAAAirCompanyData(int airCompanyId, int groundCompanyID, String airCompanyName, String iata, String logo)
    {
        this.airCompanyId = airCompanyId;
        this.groundCompanyID = groundCompanyID;
        this.airCompanyName = airCompanyName;
        this.iata = iata;
        this.logo = logo;
    }

    public int getAirCompanyId()
    {
        return airCompanyId;
    }

    public void setAirCompanyId(int airCompanyId)
    {
        this.airCompanyId = airCompanyId;
    }

    public int getGroundCompanyID()
    {
        return groundCompanyID;
    }

    public void setGroundCompanyID(int groundCompanyID)
    {
        this.groundCompanyID = groundCompanyID;
    }

    public String getAirCompanyName()
    {
        return airCompanyName;
    }

    public void setAirCompanyName(String airCompanyName)
    {
        this.airCompanyName = airCompanyName;
    }

    public String getIata()
    {
        return iata;
    }

    public void setIata(String iata)
    {
        this.iata = iata;
    }

    public String getLogo()
    {
        return logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public String getUrl()
    {
        url = "MobileApi/images/Img_001.jpg";
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
