/*
 * Builds the POST body for the cloud login check from the caller's JSON login info and adds
 * device, channel, environment type, platform, SDK version and app id fields. The request is sent
 * to a URL signed by GTokenUtil. HTTP success and HTTP failure are both turned into a
 * CloudCheckOfferResponse and passed to the same callback, so the callback tells outcomes apart
 * only by the response's ret.
 */
package com.tencent.ysdk.module.user.impl.freelogin.cloud;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.YsdkContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.http.HttpRequest;
import com.tencent.ysdk.framework.http.ResponseCallback;
import com.tencent.ysdk.libware.device.DeviceUtil;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.libware.util.ByteUtil;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.sandbox.SandboxEnv;
import com.tencent.ysdk.module.user.UserApi;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudCheckRequest extends HttpRequest {
    private String requestBody;
    private ResponseCallback callback;

    public CloudCheckRequest(String loginInfo, ResponseCallback callback) {
        super("");
        try {
            JSONObject body = new JSONObject(loginInfo);
            body.put("imei", DeviceUtil.getImei());
            body.put("channel", YSDKApi.getChannelId());
            body.put("regchannel", YSDKApi.getRegisterChannelId());
            // type is 1 inside the sandbox environment and 2 outside it.
            if (SandboxEnv.checkSandboxEnv()) {
                body.put("type", 1);
            } else {
                body.put("type", 2);
            }
            // optInt gives 0 when hostUserType is missing, and a value that matches none of QQ, WX
            // or Guest leaves platform unset. A match joins the start platform's pfStr and the
            // host platform's pfStr with an underscore.
            int hostType = body.optInt("hostUserType");
            YsdkLog.info("SandboxLog_login", "CloudCheckLogin platform : " + hostType);
            if (hostType == ePlatform.QQ.val()) {
                body.put("platform", UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.QQ.pfStr());
            } else if (hostType == ePlatform.WX.val()) {
                body.put("platform", UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.WX.pfStr());
            } else if (hostType == ePlatform.Guest.val()) {
                body.put("platform", UserApi.getInstance().getStartPlatform().pfStr() + "_" + ePlatform.Guest.pfStr());
            }
            body.put("version", YSDKApi.getVersion());
            body.put("openappid", YsdkContext.getInstance().getAppId());

            requestBody = body.toString();
            YsdkLog.info("SandboxLog_login", "CloudCheckLogin request : " + requestBody);
            this.postData = ByteUtil.toBytes(requestBody);
            this.callback = callback;
        } catch (JSONException e) {
            YsdkLog.printException("SandboxLog_login", e);
        }
    }

    @Override
    protected String getUrl() {
        // The URL is built on each call, so its timestamp and token are taken when the request is
        // sent, not when it is constructed.
        return GTokenUtil.buildCloudUrl("CloudCheckLogin");
    }

    @Override
    protected void onSuccess(int responseCode, JsonWrapper json) {
        YsdkLog.info("SandboxLog_login", "CloudCheckLogin request success, responseJson : " + json.toString());
        CloudCheckOfferResponse response = new CloudCheckOfferResponse();
        response.parseResponse(responseCode, json);
        if (this.callback != null) {
            this.callback.onResponse(response);
        }
    }

    @Override
    protected void onFailure(int errorCode, String errorResponse) {
        YsdkLog.info("SandboxLog_login", "CloudCheckLogin request failed,errorCode == " + errorCode + ", errorResponse : " + errorResponse);
        CloudCheckOfferResponse response = new CloudCheckOfferResponse();
        // Errors get the same response type as successes, so the callback code runs unchanged and
        // decides only by ret.
        response.parseError(errorCode, errorResponse);
        if (this.callback != null) {
            this.callback.onResponse(response);
        }
    }
}
