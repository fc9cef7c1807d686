/*
 * Response wrapper whose single ground company Gson reads from the Result key and returns
 * unchanged.
 */
package com.solralin.mobile.data;

import com.google.gson.annotations.SerializedName;

public class IAAGroundCompaniesResponseData extends IAAResponseData {
    @SerializedName("Result")
    private IAAGroundCompanyData result;


    public IAAGroundCompanyData getResult() {
        return result;
    }
}
