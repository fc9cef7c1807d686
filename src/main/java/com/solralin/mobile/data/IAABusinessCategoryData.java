/*
 * Gson model of one business category entry. It holds its own id, a category id, a name and a
 * HaveCategories value that can also be read as a boolean.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAABusinessCategoryData
{
    @SerializedName("ID")
    private int businessId;
    @SerializedName("CategoryID")
    private int categoryId;
    @SerializedName("Name")
    private String name;
    /**
     * Read from JSON as an int rather than a boolean, and isHaveCategories gives its boolean
     * reading.
     */
    @SerializedName("HaveCategories")
    private int haveCategories;

    public IAABusinessCategoryData(int businessId, int categoryId, String name, int haveCategories)
    {
        super();

        this.businessId = businessId;
        this.categoryId = categoryId;
        this.name = name;
        this.haveCategories = haveCategories;
    }

    public int getBusinessId()
    {
        return businessId;
    }

    public void setBusinessId(int businessId)
    {
        this.businessId = businessId;
    }

    public int getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(int categoryId)
    {
        this.categoryId = categoryId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getHaveCategories() {
        return haveCategories;
    }

    /**
     * Any positive value gives true, and zero or a negative value gives false; for example 3 gives
     * true and 0 gives false.
     */
    public boolean isHaveCategories()
    {
        if (haveCategories > 0)
            return true;
        else
            return false;
    }

    public void setHaveCategories(int haveCategories)
    {
        this.haveCategories = haveCategories;
    }
}
