// Stand-in for Tencent YSDK's public API (the sign-in and pay service), which cannot be had here:
// sign-in succeeds at once with a record kept for the install, recharge answers unpaid.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.YsdkContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.apk.ApkUtil;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

import java.util.UUID;

public class YSDKApi {
    private static final String RECORD = "ysdk_login_record";

    private static UserListener userListener;

    /** The listener of the last recharge; only tests use it, to answer a recharge as paid. */
    public static PayListener payListener;

    public static void onCreate(Activity activity) {
        YsdkContext.getInstance().setContext(activity);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    /** The anti-addiction listener the game registered; only tests use it, to send an instruction as YSDK would. */
    public static AntiAddictListener antiAddictListener;

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        String pkg = platform == ePlatform.QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
        return ApkUtil.isAppInstalled(YsdkContext.getInstance().getContext(), pkg);
    }

    /** Signs in at once: the open id is made once per install, the tokens anew; the listener hears of it on the main thread. */
    public static void login(ePlatform platform) {
        SharedPreferences sp = record();
        String openId = sp.getString("open_id", null);
        if (openId == null) {
            openId = newId();
        }
        sp.edit()
                .putString("open_id", openId)
                .putInt("platform", platform.val())
                .putString("pf", "ysdk_" + platform.name().toLowerCase())
                .putString("pf_key", newId())
                .putString("access_token", newId())
                .putString("pay_token", newId())
                .commit();
        final UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    /** Copies the kept record into ret; without one, ret keeps its non-zero flag. */
    public static void getLoginRecord(UserLoginRet ret) {
        SharedPreferences sp = record();
        if (!sp.contains("platform")) {
            return;
        }
        ret.flag = 0;
        ret.platform = sp.getInt("platform", 0);
        ret.open_id = sp.getString("open_id", null);
        ret.pf = sp.getString("pf", null);
        ret.pf_key = sp.getString("pf_key", null);
        ret.token.add(new UserToken(ret.platform == ePlatform.QQ.val() ? 1 : 3, sp.getString("access_token", null)));
        ret.token.add(new UserToken(2, sp.getString("pay_token", null)));
    }

    /** Drops the record; the open id stays for the next sign-in. */
    public static void logout() {
        record().edit().remove("platform").remove("pf").remove("pf_key")
                .remove("access_token").remove("pay_token").commit();
    }

    /** Answers unpaid (ret 0, payState 2) on the main thread. */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, final PayListener listener) {
        payListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayRet ret = new PayRet();
                ret.ret = 0;
                ret.payState = 2;
                listener.OnPayNotify(ret);
            }
        });
    }

    /** The last role report as "serverId roleId roleLevel"; only tests read it. */
    public static String roleReport;

    public static void reportGameRoleInfo(String serverId, String serverName, String roleId, String roleName,
                                          long roleCreateTime, long roleLevel, long coins, String extJson) {
        roleReport = serverId + " " + roleId + " " + roleLevel;
    }

    public static void setAntiAddictGameStart() {
    }

    public static void setAntiAddictGameEnd() {
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long timeMillis) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static SharedPreferences record() {
        return YsdkContext.getInstance().getContext().getSharedPreferences(RECORD, Context.MODE_PRIVATE);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
