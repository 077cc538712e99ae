/*
 * Holds the login check result: the sdk flag, plus the host package name and download URL from the
 * response data.
 */
package com.tencent.ysdk.module.sandbox.request;

import com.tencent.ysdk.module.user.impl.freelogin.cloud.CloudCheckResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginResponse extends CloudCheckResponse {

    private int sdkFlag;
    private String hostPackageName;
    private String hostDownloadUrl;

    public int getSdkFlag() {
        return sdkFlag;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // Read in order with getInt and getString, so a missing key throws JSONException and
        // leaves the later fields unset.
        sdkFlag = data.getInt("sdkFlag");
        hostPackageName = data.getString("hostPackageName");
        hostDownloadUrl = data.getString("hostDownloadUrl");
    }

    public String getHostPackageName() {
        return hostPackageName;
    }

    public String getHostDownloadUrl() {
        return hostDownloadUrl;
    }
}
