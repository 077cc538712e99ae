/*
 * Holds the numeric pay-type and plugin-type codes, the online-state values and the login-type
 * values. It also builds the server path suffixes for event, payment-way, login and pay requests.
 * The event URL and the two channel-specific suffixes read their values from the SDK parameters
 * held by the CKSDK singleton, so they give usable results only after those parameters are loaded.
 */
package com.ck.sdk;

import com.ck.sdk.utils.LogUtil;

public class Constants {
    /**
     * 未知
     */
    public static final int PAYTYPE_UNKNOWN = 100;
    /**
     * e游
     */
    public static final int PAYTYPE_EGAME = 101;
    /**
     * CTE
     */
    public static final int PAYTYPE_CTE = 102;
    /**
     * MM
     */
    public static final int PAYTYPE_MM = 103;
    public static final int PAYTYPE_ANDGAME = 104;
    public static final int PAYTYPE_UNIPAY = 105;
    /**
     * Boss
     */
    public static final int PAYTYPE_BOSS = 106;
    /**
     * 支付宝
     */
    public static final int PAYTYPE_ALIPAY = 122;
    public static final int PAYTYPE_MIDAS = 123;
    /**
     * 银联
     */
    public static final int PAYTYPE_YINLIAN = 124;
    /**
     * 威富通
     */
    public static final int PAYTYPE_WFT_PAY = 125;
    public static final int PAYTYPE_IAPPAY = 126;
    public static final int PAYTYPE_EASY_PAY = 127;
    /**
     * 支付宝H5
     */
    public static final int PAYTYPE_ALIPAY_H5 = 136;
    /**
     * 微信
     */
    public static final int PAYTYPE_WX = 121;
    public static final int PAYTYPE_ZX_WFT_PAY = 128;
    public static final int PAYTYPE_EASYPAY_ALIPAY = 129;
    public static final int PAYTYPE_EASYPAY_WEIXIN = 130;
    public static final int PAYTYPE_HAILAN_H5 = 131;
    public static final int PAYTYPE_MYCARD = 132;
    public static final int PAYTYPE_YouLuo_WX_H5 = 133;
    public static final int PAYTYPE_YouLuo_Alipay_H5 = 134;
    public static final int PAYTYPE_XianZai_H5 = 135;
    /**
     * 中信银行微信H5
     */
    public static final int PAYTYPE_ZhongXin_WeiXin_H5 = 139;
    /**
     * 渠道支付
     */
    public static final int PAYTYPE_CHANNEL = 141;

    /**
     * 用户登录
     */
    public static final int PLUGIN_TYPE_USER = 1;

    /**
     * 支付
     */
    public static final int PLUGIN_TYPE_PAY = 2;

    /**
     * 推送
     */
    public static final int PLUGIN_TYPE_PUSH = 3;

    /**
     * 分享
     */
    public static final int PLUGIN_TYPE_SHARE = 4;

    /**
     * 更新检查
     */
    public static final int PLUGIN_TYPE_UPDATE = 5;

    /**
     * 广告
     */
    public static final int PLUGIN_TYPE_AD = 6;

    /**
     * 数据统计
     */
    public static final int PLUGIN_TYPE_STAT = 7;

    /**
     * 崩溃上报
     */
    public static final int PLUGIN_TYPE_CRASH = 8;

    /**
     * 游戏在线
     */
    public static final int GAME_ONLINE = 1;

    /**
     * 游戏离线
     */
    public static final int GAME_OFFLINE = 0;

    /**
     * 登录方式 W
     */
    public static final String LOGIN_TYPE_W = "w";

    /**
     * 登录方式 C
     */
    public static final String LOGIN_TYPE_C = "c";
    public static String getEventUlrSuffix() {
        return "/event";
    }


    /**
     * Returns the configured Event_URL parameter, or null both when the parameters are not loaded
     * and when the key is absent; callers must handle null before using the value.
     */
    public static String getEvent_Url() {
        if (CKSDK.getInstance().getSDKParams() != null) {
            if (CKSDK.getInstance().getSDKParams().getString("Event_URL") != null) {
                return CKSDK.getInstance().getSDKParams().getString("Event_URL");

            }
            return null;
        } else {


            return null;
        }
    }


    public static String getPayWayUlrSuffix() {
        return "/ck/app/paymentway/payway";
    }

    public static String getloginAuthSuffix() {
        return "/ck/online/app/login";
    }

    public static String getPayParamSuffix() {
        return "/ck/online/app/pay";
    }

    /**
     * 用渠道SDK名称作为后缀
     */
    public static String getPayParamSuffixBySdkName() {
        // Builds the path by wrapping the channel name in slashes, so a CHANNEL_SDKNAME of abc
        // gives /netpay/pay/abc/. A missing name puts the text null in its place, because Java
        // string concatenation renders null that way.
        return "/netpay/pay/" + getChannelSDKName() + "/";
    }

    /**
     * 用渠道SDK名称作为后缀
     */
    public static String getloginAuthSuffixBySdkName() {
        // Follows the same pattern as the pay suffix and gives /netpay/login/abc/ for a channel
        // name of abc.
        return "/netpay/login/" + getChannelSDKName() + "/";
    }

    /**
     * Reads CHANNEL_SDKNAME from the SDK parameters and logs it. It expects those parameters to be
     * loaded already, since the result of getSDKParams is used directly.
     */
    private static String getChannelSDKName() {
        String channelSDKName = CKSDK.getInstance().getSDKParams().getString("CHANNEL_SDKNAME");
        LogUtil.iT("", "channelSDKName == " + channelSDKName);
        return CKSDK.getInstance().getSDKParams().getString("CHANNEL_SDKNAME");
    }
}
