/*
 * Gson reply model holding the "Result" array of IAAAirCompanyData entries, given out as the array
 * itself or as a list.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IAAAirCompaniesResponseData extends IAAResponseData
{
	@SerializedName("Result")
    private IAAAirCompanyData[] result;
	
	public IAAAirCompanyData[] getResult()
	{
		return result;
	}

    public IAAAirCompaniesResponseData(IAAAirCompanyData[] result)
    {
        this.result = result;
    }

    /**
     * Copies the array into a new list in the same order, so adding to or removing from the list
     * leaves the array unchanged.
     */
    public ArrayList<IAAAirCompanyData> getResultList()
    {
        ArrayList<IAAAirCompanyData> dataList = new ArrayList<IAAAirCompanyData>();

        for(int i=0;i < result.length; i++)
        {
            dataList.add(result[i]);
        }

        return dataList;
    }
}
