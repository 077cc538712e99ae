package com.ck.sdk.utils.net;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.PayParams;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKUser;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds the channel login and order requests for the CK server. The path takes CHANNEL_SDKNAME
 * (Constants), which ships as the same name the callers pass as sdkName.
 */
public class RequestParamUtil {

    /**
     * OL_HOST + /netpay/login/&lt;CHANNEL_SDKNAME&gt;/ with the given channel login fields plus the
     * app and channel ids.
     */
    public static RequestBean getLoginRequesBeanBySdkName(JSONObject params, String sdkName) {
        RequestBean requestBean = new RequestBean();
        requestBean.setApiUrl(CKSDK.getInstance().getOLHost() + Constants.getloginAuthSuffixBySdkName());
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            requestBean.addParam(key, params.opt(key));
        }
        addIds(requestBean);
        return requestBean;
    }

    /**
     * OL_HOST + /netpay/pay/&lt;CHANNEL_SDKNAME&gt;/: the order for one product, paid through the
     * channel (pay type 141). Price is in fen.
     */
    public static RequestBean getPayRequesBeanBySdkNameAndChannelPayType(String sdkName, PayParams payParams) {
        RequestBean requestBean = new RequestBean();
        requestBean.setApiUrl(CKSDK.getInstance().getOLHost() + Constants.getPayParamSuffixBySdkName());
        addIds(requestBean);
        requestBean.addParam("userId", CKUser.getUserId());
        requestBean.addParam("productId", payParams.getProductId());
        requestBean.addParam("productName", payParams.getProductName());
        requestBean.addParam("price", payParams.getPrice());
        requestBean.addParam("extension", payParams.getExtension());
        requestBean.addParam("payNotifyUrl", payParams.getPayNotifyUrl());
        requestBean.addParam("payType", Constants.PAYTYPE_CHANNEL);
        return requestBean;
    }

    private static void addIds(RequestBean requestBean) {
        requestBean.addParam("ckAppId", CKSDK.getInstance().getCKAppID());
        requestBean.addParam("subCkAppId", CKSDK.getInstance().getSubCKAppId());
        requestBean.addParam("channelId", CKSDK.getInstance().getCurrChannel());
    }
}
