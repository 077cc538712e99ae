/*
 * Routes sandbox payments through the host. requestPay fills the Midas request with session data
 * from FreeLoginManager, and dispatchPayRequest sends it over SandboxPipe. The host's answer then
 * comes back through handlePayCallback. The caller's callback is kept in a static field, so
 * requestPay must run before handlePayCallback, and a newer request replaces the callback of an
 * older one.
 */
package com.tencent.ysdk.module.sandbox;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APPurchase;
import com.tencent.ysdk.framework.YsdkContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.module.pay.impl.PayModule;
import com.tencent.ysdk.module.sandbox.pipe.SandboxPipe;
import com.tencent.ysdk.module.sandbox.report.ReportEvents;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {
    private static PayHelper instance = null;
    /**
     * This is set by requestPay and read by handlePayCallback, so it holds only the most recent
     * caller's callback.
     */
    private static PayModule.PayCallback payCallback;

    private PayHelper() {
    }

    public static PayHelper getInstance() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    /**
     * The command depends on the request subclass: a game request goes out as "pay_recharge" and a
     * goods request as "pay_goods". Any other subclass is not sent, but the event is still
     * reported.
     */
    private void dispatchPayRequest(APMidasBaseRequest request, String type) {
        Bundle params = new Bundle();
        params.putSerializable("pay_request", request);
        params.putString("package_name", YsdkContext.getInstance().getContext().getPackageName());
        if (request instanceof APMidasGameRequest) {
            SandboxPipe.send("pay_recharge", params);
        } else if (request instanceof APMidasGoodsRequest) {
            SandboxPipe.send("pay_goods", params);
        }
        ReportEvents.reportPayEvent(YsdkContext.getInstance().getContext().getPackageName(),
                "send_pay_info", request.offerId, type);
    }

    /**
     * Acts on two commands from the host and ignores any other value.
     */
    public void handlePayCallback(Bundle params) {
        String cmd = params.getString("pay_callback");
        if (TextUtils.isEmpty(cmd)) {
            YsdkLog.error("SandboxLog_pay", "cmd is null ,please check your params");
            return;
        }

        if (TextUtils.equals("pay_callback_need_login", cmd)) {
            // This forwards the host's need-login signal to the caller without reading any other
            // bundle field.
            payCallback.MidasPayNeedLogin();
        } else if (TextUtils.equals("pay_callback_success", cmd)) {
            // Rebuilds the Midas response from its JSON string. Missing int fields become 0 and
            // missing string fields become "", but a missing "mAPPurchase" object throws. In that
            // case the error is logged and the callback is never called.
            try {
                String response = params.getString("APMidasResponse");
                APMidasResponse apMidasResponse = new APMidasResponse();
                JSONObject jsonObject = new JSONObject(response);
                apMidasResponse.setResultCode(jsonObject.optInt("resultCode"));
                apMidasResponse.setResultInerCode(jsonObject.optInt("resultInerCode"));
                apMidasResponse.setRealSaveNum(jsonObject.optInt("realSaveNum"));
                apMidasResponse.setPayChannel(jsonObject.optInt("payChannel"));
                apMidasResponse.setPayState(jsonObject.optInt("payState"));
                apMidasResponse.setProvideState(jsonObject.optInt("provideState"));
                apMidasResponse.setResultMsg(jsonObject.optString("resultMsg"));
                apMidasResponse.setExtendInfo(jsonObject.optString("extendInfo"));
                apMidasResponse.setPayReserve1(jsonObject.optString("payReserve1"));
                apMidasResponse.setPayReserve2(jsonObject.optString("payReserve2"));
                apMidasResponse.setPayReserve3(jsonObject.optString("payReserve3"));
                JSONObject receiptObject = jsonObject.getJSONObject("mAPPurchase");
                APPurchase receipt = new APPurchase();
                receipt.mSku = receiptObject.optString("mSku");
                receipt.mOriginalJson = receiptObject.optString("mOriginalJson");
                receipt.mSignature = receiptObject.optString("mSignature");
                apMidasResponse.setReceipt(receipt);
                ReportEvents.reportPayEventDetail(YsdkContext.getInstance().getContext().getPackageName(),
                        "receive_callback",
                        params.getString("offer_id"),
                        params.getString("pay_type"),
                        String.valueOf(apMidasResponse.getResultCode()),
                        apMidasResponse.getResultMsg());
                payCallback.MidasPayCallBack(apMidasResponse);
            } catch (JSONException e) {
                YsdkLog.error("SandboxLog_pay", e);
            }
        }
    }

    /**
     * Goods is the default type, and only APMidasGameRequest is reported as "recharge".
     */
    public void requestPay(APMidasBaseRequest request, PayModule.PayCallback callback) {
        String type = "goods";
        if (request instanceof APMidasGameRequest) {
            type = "recharge";
        }
        ReportEvents.reportPayEvent(YsdkContext.getInstance().getContext().getPackageName(), "request_pay", "", type);
        // The callback is stored before the offer-id check, so it is replaced even when this
        // request returns early.
        PayHelper.payCallback = callback;
        String offerId = FreeLoginManager.getInstance().getSession().getOfferId();
        // Without an offer id the request is neither sent nor answered; the caller gets no
        // callback.
        if (TextUtils.isEmpty(offerId)) {
            ReportEvents.reportPayEvent(YsdkContext.getInstance().getContext().getPackageName(), "no_offer_id", "", type);
            YsdkLog.error("SandboxLog_pay", "guest pay failed, offerId == null");
            return;
        }
        // Guest logins get only the offer id and open key. QQ and WeChat logins also get pf data
        // and a fixed dummy session. Any other platform is sent unchanged.
        if (UserApi.getInstance().getLoginPlatform() == ePlatform.Guest) {
            if (YsdkContext.getInstance().isDebugMode()) {
                Toast.makeText(YsdkContext.getInstance().getActivity(), "游客登录--沙箱支付", Toast.LENGTH_SHORT).show();
            }
            request.offerId = offerId;
            request.openKey = FreeLoginManager.getInstance().getSession().getOpenKey();
        } else if (UserApi.getInstance().getLoginPlatform() == ePlatform.QQ ||
                UserApi.getInstance().getLoginPlatform() == ePlatform.WX) {

            if (YsdkContext.getInstance().isDebugMode()) {
                Toast.makeText(YsdkContext.getInstance().getActivity(), "免登录--沙箱支付", Toast.LENGTH_SHORT).show();
            }

            request.pfKey = FreeLoginManager.getInstance().getPfInfo().pf_key;
            request.pf = FreeLoginManager.getInstance().getPfInfo().pf;
            request.openKey = FreeLoginManager.getInstance().getSession().getOpenKey();
            request.offerId = offerId;
            request.sessionType = "st_dummy";
            request.sessionId = "hy_gameid";
        }
        dispatchPayRequest(request, type);
    }

    /**
     * Sends the host the same session fields that requestPay fills for QQ and WeChat, with the
     * open id taken from the given request.
     */
    public void initPay(APMidasGameRequest request) {
        Bundle bundle = new Bundle();
        bundle.putString("offer_id", FreeLoginManager.getInstance().getSession().getOfferId());
        bundle.putString("open_id", request.openId);
        bundle.putString("open_key", FreeLoginManager.getInstance().getSession().getOpenKey());
        bundle.putString("session_id", "hy_gameid");
        bundle.putString("session_type", "st_dummy");
        bundle.putString("pf", FreeLoginManager.getInstance().getPfInfo().pf);
        bundle.putString("pf_key", FreeLoginManager.getInstance().getPfInfo().pf_key);
        SandboxPipe.send("pay_init", bundle);
    }
}
