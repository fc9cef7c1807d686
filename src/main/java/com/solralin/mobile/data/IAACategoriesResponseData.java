/*
 * Gson reply model holding the "Result" array of IAACategoryData entries, given out as the array
 * or as a list copy.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IAACategoriesResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private IAACategoryData[] result;

    public IAACategoryData[] getResult()
    {
        return result;
    }

    public IAACategoriesResponseData(IAACategoryData[] result)
    {
        this.result = result;
    }

    /**
     * Copies each array entry into a new list in order, so removing from or adding to the list
     * never changes the array.
     */
    public ArrayList<IAACategoryData> getResultList()
    {
        ArrayList<IAACategoryData> dataList = new ArrayList<IAACategoryData>();

        for(int i=0;i < result.length; i++)
        {
            dataList.add(result[i]);
        }

        return dataList;
    }
}
