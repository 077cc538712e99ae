/*
 * Base class for channel adapters. Subclasses supply login, pay, order handling and role-data
 * submission, while shared helpers report login and pay failures to the game. The inner task is
 * the order step: it runs an HTTP request built from a RequestBean. When the reply has resultCode
 * 0, its result fields go to the subclass's parseOrderInfo. Any other outcome ends in onPayFail,
 * which reaches the game as onResult code 11.
 */
package com.ck.sdk.adapter;

import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.IPay;
import com.ck.sdk.PayParams;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 渠道SDK适配基类：登录、支付（实现IPay，作为支付插件）、角色数据提交，
 * 以及向CK服务器下单（GetOrderHttpAsyncTask）。
 */
public abstract class CKSDKAdapter implements IPay {
    private static final String TAG = CKSDKAdapter.class.getSimpleName();

    /**
     * 渠道登录
     */
    public abstract void login();

    /**
     * 渠道支付
     */
    @Override
    public abstract void pay(PayParams data);

    /**
     * CK服务器下单成功，result中至少有orderId
     *
     * @param chargeChannel 下单时的请求
     * @param result        服务器返回的订单信息
     */
    public abstract void parseOrderInfo(RequestBean chargeChannel, HashMap<String, String> result);

    /**
     * 提交角色数据
     */
    public abstract void submitExtraData(UserExtraData userExtraData);

    /**
     * 登录失败，回调游戏 onResult(5, msg)
     */
    protected void onLoginFail(String msg) {
        LogUtil.iT(TAG, "onLoginFail: " + msg);
        CKSDK.getInstance().onResult(5, msg);
    }

    /**
     * 支付失败，回调游戏 onResult(11, msg)
     */
    protected void onPayFail(String msg) {
        LogUtil.iT(TAG, "onPayFail: " + msg);
        CKSDK.getInstance().onResult(11, msg);
    }

    /**
     * 向CK服务器下单。服务器返回 {"resultCode":0,"result":{"orderId":"..."}}，
     * 成功时把result中的字段交给parseOrderInfo，否则onPayFail。
     */
    public class GetOrderHttpAsyncTask extends HttpAsyncTask<JSONObject> {
        /**
         * The request this task was built with, handed back unchanged to parseOrderInfo so the
         * subclass can match the reply to its purchase.
         */
        private RequestBean requestBean;

        public GetOrderHttpAsyncTask(Context context, RequestBean requestBean) {
            super(context);
            this.requestBean = requestBean;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // A null result, which this task treats as a network error, ends in a pay failure
            // instead of parsing.
            if (result == null) {
                onPayFail("下单网络异常");
                return;
            }
            LogUtil.iT(TAG, "order result: " + result);
            try {
                // getInt throws when resultCode is missing or cannot be read as an int, which
                // lands in the JSONException catch below.
                int resultCode = result.getInt("resultCode");
                if (resultCode != 0) {
                    // Without an errMsg field, the message is built from the code: for example,
                    // resultCode 3 gives "3_下单失败".
                    onPayFail(result.optString("errMsg", resultCode + "_下单失败"));
                    return;
                }
                JSONObject order = result.getJSONObject("result");
                HashMap<String, String> orderInfo = new HashMap<String, String>();
                // Every field of the result object is copied into a HashMap under its own key, so
                // the order of keys from the server is not kept.
                Iterator<String> keys = order.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    orderInfo.put(key, order.getString(key));
                }
                parseOrderInfo(requestBean, orderInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                onPayFail("下单数据解析异常");
            }
        }
    }
}
