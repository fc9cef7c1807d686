/*
 * One entry inside a phone category, mapped from the JSON keys Name, Text, Id, Order, CategoryId
 * and TypeId. Only name, text and type id have getters, so the other three are filled but not
 * exposed by this class.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAPhoneDetailsData
{
    @SerializedName("Name")
    private String name;

    @SerializedName("Text")
    private String text;

    @SerializedName("Id")
    private int id;

    @SerializedName("Order")
    private int order;

    @SerializedName("CategoryId")
    private int categoryId;

    @SerializedName("TypeId")
    private int typeId;

    public String getName()
    {
        return name;
    }

    public String getText()
    {
        return text;
    }

    public int getTypeId()
    {
        return typeId;
    }
}
