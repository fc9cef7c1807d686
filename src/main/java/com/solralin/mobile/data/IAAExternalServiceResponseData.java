/*
 * Gson reply model holding the "Result" array of IAAExternalServiceData entries, given out as the
 * array or as a list copy.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IAAExternalServiceResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private IAAExternalServiceData[] result;

    public IAAExternalServiceData[] getResult()
    {
        return result;
    }

    public IAAExternalServiceResponseData(IAAExternalServiceData[] result)
    {
        this.result = result;
    }

    /**
     * Copies each entry into a new list in array order, so later changes to the list's contents
     * leave the array unchanged.
     */
    public ArrayList<IAAExternalServiceData> getResultList()
    {
        ArrayList<IAAExternalServiceData> dataList = new ArrayList<IAAExternalServiceData>();

        for(int i=0;i < result.length; i++)
        {
            dataList.add(result[i]);
        }

        return dataList;
    }
}
