/*
 * Gson reply model holding the "Result" array of IAABusinessCategoryData entries, given out as the
 * array or as a list copy.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IAABusinessCategoryResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private IAABusinessCategoryData[] result;

    public IAABusinessCategoryData[] getResult()
    {
        return result;
    }

    public IAABusinessCategoryResponseData(IAABusinessCategoryData[] result)
    {
        this.result = result;
    }

    /**
     * Builds a new list with the array's entries in the same order, so changing the list's
     * contents leaves the array unchanged.
     */
    public ArrayList<IAABusinessCategoryData> getResultList()
    {
        ArrayList<IAABusinessCategoryData> dataList = new ArrayList<IAABusinessCategoryData>();

        for(int i=0;i < result.length; i++)
        {
            dataList.add(result[i]);
        }

        return dataList;
    }
}
