/*
 * Reports a login-state switch to the cloud. The body holds the device QIMEI, the caller's
 * switchType and the host package name from SandboxEnv, encrypted into the inherited body. report
 * and sendReport each build one request and queue it with RequestManager. The result handlers only
 * log, so callers get no outcome.
 */
package com.tencent.ysdk.module.sandbox.request;

import com.tencent.ysdk.framework.network.HttpRequest;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.libware.device.DeviceInfo;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.libware.util.CryptoUtil;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.sandbox.SandboxEnv;
import com.tencent.ysdk.module.user.impl.freelogin.cloud.GTokenUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 登录状态同步请求
public class ReportSdkLoginRequest extends HttpRequest {

    public ReportSdkLoginRequest(int switchType) {
        super("YSDKReportSDKLoginReq");
        JSONObject o = new JSONObject();
        try {
            // The QIMEI is read from DeviceInfo without waiting for it, unlike the check request.
            o.put("qimei", DeviceInfo.getQimei());
            o.put("switchType", switchType);
            o.put("hostPackageName", SandboxEnv.getHostPackageName());
        } catch (JSONException e) {
            YsdkLog.exception("SandboxLog_login", e);
        }
        YsdkLog.debug("SandboxLog_login", "SDKLoginRequest: " + o.toString());
        body = CryptoUtil.encrypt(o.toString());
    }

    public static void report(int switchType) {
        // Only forwards to sendReport, so the two calls behave the same.
        sendReport(switchType);
    }

    public static void sendReport(int switchType) {
        ReportSdkLoginRequest request = new ReportSdkLoginRequest(switchType);
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    protected String getFlagJsonKey() {
        YsdkLog.debug("SandboxLog_login", "SDKLoginRequest: " + GTokenUtil.buildCloudUrl("YSDKReportSDKLoginJson"));
        return GTokenUtil.buildCloudUrl("YSDKReportSDKLoginJson");
    }

    @Override
    protected void onRequestSuccess(int retCode, JsonWrapper json) {
        YsdkLog.debug("SandboxLog_login", "SDKLoginRequest: onRequestSuccess: " + json);
    }

    @Override
    protected void onRequestFailure(int resultCode, String resultMsg) {
        YsdkLog.debug("SandboxLog_login", "SDKLoginRequest: onRequestFailure: " + resultMsg);
    }

}
