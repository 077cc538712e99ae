/*
 * Asks the cloud for this device's login state, keyed by the beacon QIMEI. checkLogin returns at
 * once when SandboxEnv.checkSandboxEnv() is true. Otherwise it posts a BeaconReadyRunnable, which
 * waits for a QIMEI and then calls sendCheckRequest to queue this request with RequestManager.
 * Success and failure both end in one CheckLoginResponse handed to the callback.
 */
package com.tencent.ysdk.module.sandbox.request;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.framework.network.HttpRequest;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.libware.util.CryptoUtil;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.MainHandler;
import com.tencent.ysdk.module.sandbox.SandboxEnv;
import com.tencent.ysdk.module.user.impl.freelogin.cloud.GTokenUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 登录状态查询请求
public class CheckSdkLoginRequest extends HttpRequest {

    private ResponseCallback callback;

    public CheckSdkLoginRequest(ResponseCallback callback) {
        super("CheckSDKLoginRequest");
        this.callback = callback;
        JSONObject o = new JSONObject();
        try {
            o.put("qimei", UserAction.getQIMEI());
        } catch (JSONException e) {
            YsdkLog.exception("SandboxLog_login", e);
        }
        YsdkLog.debug("SandboxLog_login", "CheckSDKLoginRequest: " + o.toString());
        // The JSON holds only the QIMEI and is encrypted into the inherited body. A JSONException
        // just leaves the QIMEI out.
        body = CryptoUtil.encrypt(o.toString());

    }

    public static void checkLogin(ResponseCallback callback) {
        if (SandboxEnv.checkSandboxEnv()) {
            // On this path the callback is never called.
            return;
        }
        MainHandler.getInstance().post(new BeaconReadyRunnable(callback));
    }

    static void sendCheckRequest(ResponseCallback callback) {
        CheckSdkLoginRequest request = new CheckSdkLoginRequest(callback);
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    protected String getFlagJsonKey() {
        YsdkLog.debug("SandboxLog_login", "CheckSDKLoginRequest: " + GTokenUtil.buildCloudUrl("GetSDKLoginFlagJson"));
        // The URL is built twice, once for the log and once for the return.
        return GTokenUtil.buildCloudUrl("GetSDKLoginFlagJson");
    }

    @Override
    protected void onRequestSuccess(int retCode, JsonWrapper json) {
        YsdkLog.debug("SandboxLog_login", "CheckSDKLoginRequest: onRequestSuccess: " + json);
        CheckLoginResponse response = new CheckLoginResponse();
        response.parseResponse(json);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void onRequestFailure(int resultCode, String resultMsg) {
        YsdkLog.debug("SandboxLog_login", "CheckSDKLoginRequest: onRequestFailure: " + resultMsg);
        CheckLoginResponse response = new CheckLoginResponse();
        // The error travels inside a response object, not a separate callback, so one callback
        // handles both outcomes.
        response.setError(resultCode, resultMsg);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

}
