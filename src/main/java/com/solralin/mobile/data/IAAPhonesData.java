/*
 * A phone category from the server: its name, id, sort order, and the array of entries under the
 * JSON key "Items", returned by getPhoneDetails.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAPhonesData
{
    @SerializedName("Name")
    private String name;

    @SerializedName("Id")
    private int id;

    @SerializedName("Order")
    private int order;

    @SerializedName("Items")
    private IAAPhoneDetailsData[] details;

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int getOrder()
    {
        return order;
    }

    public IAAPhoneDetailsData[] getPhoneDetails()
    {
        return details;
    }

    /**
     * Order is the only mutable field, and changing it alters only this object.
     */
    public void setOrder(int order)
    {
        this.order = order;
    }
}
