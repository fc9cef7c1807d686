/*
 * Gson model of one business entry with its id, name, logo, terminal number and the array of
 * detail records read from the "Details" key. getStoreDetails and setStoreDetails expose that
 * array, and getStoreDetailsByTerminal picks from it by terminal. Each detail record carries its
 * own terminal, separate from this entry's terminal field.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IAAExternalServiceData
{
    @SerializedName("ID")
    private int businessId;
    @SerializedName("Name")
    private String businessName;
    @SerializedName("Logo")
    private String logo;
    @SerializedName("Details")
    private IAAExternalServiceDetailsData[] details;
    @SerializedName("Terminal")
    private int terminal;

    public IAAExternalServiceData(int businessId, String businessName,
                                  String description, String logo, IAAExternalServiceDetailsData[] details, int terminal)
    {
        super();

        this.businessId = businessId;
        this.businessName = businessName;
        this.logo = logo;
        this.details = details;
        this.terminal = terminal;
    }

    public int getBusinessId()
    {
        return businessId;
    }

    public void setBusinessId(int businessId)
    {
        this.businessId = businessId;
    }

    public String getBusinessName()
    {
        return businessName;
    }

    public void setBusinessName(String businessName)
    {
        this.businessName = businessName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public IAAExternalServiceDetailsData[] getStoreDetails() {
        return details;
    }

    public void setStoreDetails(IAAExternalServiceDetailsData[] details) {
        this.details = details;
    }

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    /**
     * With terminal 0 this returns every detail in array order. With any other value it returns a
     * list holding only the first detail on that terminal, because the loop stops at the first
     * match, or an empty list when none match. For example, details on terminals 1, 2 and 2 give
     * one item for terminal 2, none for terminal 3 and all three for 0.
     */
    public ArrayList<IAAExternalServiceDetailsData> getStoreDetailsByTerminal(int terminal) {
        ArrayList<IAAExternalServiceDetailsData> detailsByTerminal = new ArrayList<>();

        for(IAAExternalServiceDetailsData detail : details) {
            if (terminal == 0)
                detailsByTerminal.add(detail);
            else if (detail.getTerminal() == terminal)
            {
                detailsByTerminal.add(detail);
                break;
            }
        }

        return detailsByTerminal;
    }
}
