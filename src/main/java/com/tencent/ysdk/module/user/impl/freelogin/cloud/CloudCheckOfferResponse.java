/*
 * Cloud check response that also reads the offerid string from the reply's data object.
 */
package com.tencent.ysdk.module.user.impl.freelogin.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudCheckOfferResponse extends CloudCheckResponse {
    public String offerId;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        this.offerId = data.getString("offerid");
    }
}
