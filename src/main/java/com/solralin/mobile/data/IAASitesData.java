/*
 * One site from the server, mapped from the keys Name, Id and Order. Every getter adds a "Site"
 * prefix to the field name, and there are no setters.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAASitesData
{
    @SerializedName("Name")
    private String name;

    @SerializedName("Id")
    private int id;

    @SerializedName("Order")
    private int order;

    public int getSiteId()
    {
        return id;
    }

    public String getSiteName()
    {
        return name;
    }

    public int getSiteOrder()
    {
        return order;
    }
}
