/*
 * Tells the cloud to drop the synced login state for this device. The body carries the beacon
 * QIMEI and switchType 1, encrypted into the inherited body. sendClearRequest queues it with
 * RequestManager, and both result handlers only log, so callers get no outcome.
 */
package com.tencent.ysdk.module.sandbox.request;

import android.text.TextUtils;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.framework.network.HttpRequest;
import com.tencent.ysdk.framework.network.RequestManager;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.libware.util.CryptoUtil;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.user.impl.freelogin.cloud.GTokenUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 取消登录状态同步请求
public class ClearSdkLoginRequest extends HttpRequest {

    public ClearSdkLoginRequest() {
        super("ClearSDKLoginRequest");
        JSONObject o = new JSONObject();
        try {
            o.put("qimei", UserAction.getQIMEI());
            // switchType is fixed at 1 here, while ReportSdkLoginRequest takes it from its caller.
            o.put("switchType", 1);
        } catch (JSONException e) {
            YsdkLog.exception("SandboxLog_login", e);
        }
        YsdkLog.debug("SandboxLog_login", "ClearSDKLoginRequest: " + o.toString());
        body = CryptoUtil.encrypt(o.toString());
    }

    public static void sendClearRequest() {
        // Unlike the check request, which polls until a QIMEI exists, this one is skipped when
        // there is none yet. Nothing is cleared and nothing is retried.
        if (TextUtils.isEmpty(UserAction.getQIMEI())) {
            return;
        }
        ClearSdkLoginRequest request = new ClearSdkLoginRequest();
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    protected String getFlagJsonKey() {
        YsdkLog.debug("SandboxLog_login", "ClearSDKLoginRequest: " + GTokenUtil.buildCloudUrl("ClearSDKLoginFlagJson"));
        return GTokenUtil.buildCloudUrl("ClearSDKLoginFlagJson");
    }

    @Override
    protected void onRequestSuccess(int retCode, JsonWrapper json) {
        YsdkLog.debug("SandboxLog_login", "ClearSDKLoginRequest: onRequestSuccess: " + json);
    }

    @Override
    protected void onRequestFailure(int resultCode, String resultMsg) {
        YsdkLog.debug("SandboxLog_login", "ClearSDKLoginRequest: onRequestFailure: " + resultMsg);
    }

}
