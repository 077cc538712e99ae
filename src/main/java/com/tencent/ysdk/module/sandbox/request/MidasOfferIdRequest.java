/*
 * Fetches the payment offer id and key for the logged-in user. The constructor gathers QIMEI, app
 * id, open id and a pay token chosen by login platform, encrypts the JSON into the inherited body,
 * and keeps the callback. Success parses a MidasOfferIdResponse, and failure fills one with
 * setError. Either is passed to the callback when it is not null.
 */
package com.tencent.ysdk.module.sandbox.request;

import com.tencent.ysdk.framework.YsdkContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.network.HttpRequest;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.device.DeviceInfo;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.libware.util.CryptoUtil;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.module.user.impl.freelogin.cloud.GTokenUtil;
import com.tencent.ysdk.module.user.impl.guest.GuestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasOfferIdRequest extends HttpRequest {
    private ResponseCallback callback;

    public MidasOfferIdRequest(ResponseCallback callback) {
        super("GetMidasOfferIdRequest");
        this.callback = callback;

        JSONObject o = new JSONObject();
        try {
            // The QIMEI comes from DeviceInfo here, not from the beacon library as in the check
            // and clear requests.
            o.put("qimei", DeviceInfo.getQimei());
            o.put("appid", YsdkContext.getInstance().getAppId());
            o.put("openid", UserApi.getInstance().getLoginRecord().open_id);
            String openKey;
            // Guest takes its pay token from GuestManager's login record, while QQ and WX both
            // read FreeLoginManager's login info. On any other platform no "openkey" is put at
            // all.
            if (UserApi.getInstance().getLoginPlatform() == ePlatform.Guest) {
                openKey = GuestManager.getInstance().getLoginRecord().getPayToken();
                o.put("openkey", openKey);
            } else if (UserApi.getInstance().getLoginPlatform() == ePlatform.QQ) {
                openKey = FreeLoginManager.getInstance().getLoginInfo().getPayToken();
                o.put("openkey", openKey);
            } else if (UserApi.getInstance().getLoginPlatform() == ePlatform.WX) {
                openKey = FreeLoginManager.getInstance().getLoginInfo().getPayToken();
                o.put("openkey", openKey);
            }
        } catch (JSONException e) {
            YsdkLog.exception("SandboxLog_pay", e);
        }
        // only the field names are logged, the open key stays out of the log
        YsdkLog.debug("SandboxLog_pay", "GetMidasOfferIdRequest: " + o.names());
        body = CryptoUtil.encrypt(o.toString());
    }

    @Override
    protected String getFlagJsonKey() {
        // The cloud URL is built from "GetMidasOfferid", the same way as the other requests build
        // theirs.
        return GTokenUtil.buildCloudUrl("GetMidasOfferid");
    }

    @Override
    protected void onRequestSuccess(int retCode, JsonWrapper json) {
        MidasOfferIdResponse response = new MidasOfferIdResponse();
        response.parseResponse(json);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void onRequestFailure(int resultCode, String resultMsg) {
        MidasOfferIdResponse response = new MidasOfferIdResponse();
        response.setError(resultCode, resultMsg);
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
