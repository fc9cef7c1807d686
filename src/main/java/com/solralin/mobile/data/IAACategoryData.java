/*
 * Gson model of one category entry with its id, name, a business type number and a logo value, all
 * with plain getters and setters.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAACategoryData
{
    @SerializedName("ID")
    private int categoryId;
    @SerializedName("Name")
    private String categoryName;
    /**
     * Gson matches this key exactly as written, so a change to the annotation's spelling stops the
     * value from being read.
     */
    @SerializedName("BuissnessType")
    private int buissnessType;
    @SerializedName("Logo")
    private String logo;

    public IAACategoryData(int categoryId, String categoryName, int buissnessType, String logo)
    {
        super();

        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.buissnessType = buissnessType;
        this.logo = logo;
    }

    public int getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(int categoryId)
    {
        this.categoryId = categoryId;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public int getBuissnessType() {
        return buissnessType;
    }

    public void setBuissnessType(int buissnessType) {
        this.buissnessType = buissnessType;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
