/*
 * Reply holding "Result" as a string array, which Gson or the constructor supplies.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IAASubjectsResponseData extends IAAResponseData
{
    @SerializedName("Result")
    private String[] result;

    public IAASubjectsResponseData(String[] result)
    {
        this.result = result;
    }

    /**
     * Copies each element in order into a new ArrayList, so changing the list leaves the array
     * untouched. A null array throws NullPointerException at result.length.
     */
    public ArrayList<String> getResultList()
    {
        ArrayList<String> resultList = new ArrayList<String>();

        for (int i = 0; i < result.length; i++)
            resultList.add(result[i]);

        return resultList;
    }

    public String[] getResult()
    {
        return result;
    }
}
