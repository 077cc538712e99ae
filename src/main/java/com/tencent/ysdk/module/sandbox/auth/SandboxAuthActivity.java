/*
 * Runs a short-lived login screen that asks an external auth activity for a login result. When
 * that activity cannot be reached, it leaves a router URI on the clipboard and closes. The int
 * extra "from" picks the flow: startAuth sets 1, startFindBack sets 2, and 3 arrives in an intent
 * that already carries the login result. onCreate reads "from", then requestAuth either launches
 * the auth activity for a result or finishes. onActivityResult passes the result code to
 * handleResult, which saves the login info, acts on "from" and finishes.
 */
package com.tencent.ysdk.module.sandbox.auth;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tencent.ysdk.framework.YsdkContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.apk.ApkUtil;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.module.sandbox.SandboxActions;
import com.tencent.ysdk.module.sandbox.SandboxEnv;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;

import java.util.List;

public class SandboxAuthActivity extends Activity {
    private Boolean requested = false;

    /**
     * Stays 0 when there is no launching intent. A 0 still goes through requestAuth, and a later
     * success then only saves the login info.
     */
    private int from;

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getIntExtra("from", 0);
        }
        // With from 3 the launching intent itself holds "loginInfo", so it is handled at once as
        // result code 2000. handleResult finishes the activity, and requestAuth skips the request
        // for from 3.
        if (from == 3) {//表示从躲开授权页面进来
            YsdkLog.debug("SandboxLog_login", "SandboxAuthActivity:<initIntent> :this intent is from break auth");
            handleResult(2000, intent);
        }
    }

    private void handleResult(int resultCode, Intent data) {
        // 2000 and 3000 are the codes this activity expects back. Any other code finishes without
        // a toast or a save.
        if (resultCode == 2000) { // 登录成功
            String loginInfo = data.getStringExtra("loginInfo");
            YsdkLog.debug("SandboxLog_login", "from == " + from + ", resultCode == " + resultCode + ", loginInfo == " + loginInfo);
            FreeLoginManager.getInstance().saveLoginInfo(loginInfo);
            if (from == 2) { //找回
                SandboxActions.handleFreeLoginSuccess(loginInfo);
            } else if (from == 1) { //登录
                UserApi.getInstance().login(ePlatform.WX);
            } else if (from == 3) {//从躲开授权进来
                SandboxEnv.setLoginType(3);
                UserApi.getInstance().login(ePlatform.WX);
                // Starts this app's own launch activity, so its entry screen comes up after the
                // login call.
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            }
        } else if (resultCode == 3000) {
            Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
        }
        // Reached for every result code, so the activity never stays open after a result.
        finish();
    }

    public static void startAuth(Context context) {
        YsdkLog.debug("SandboxLog_login", "startAuth");
        Intent intent = new Intent(context, SandboxAuthActivity.class);
        intent.putExtra("from", 1);
        context.startActivity(intent);
    }


    private void requestAuth() {
        // Runs at most one request per instance. For from 3, initIntent already did the work, so
        // this only finishes.
        if (!requested && from!=3) {
            // The flow needs the package com.tencent.mm. Without it a toast is shown and the
            // activity ends before any intent is built.
            boolean wxInstalled = ApkUtil.isAppInstalled(YsdkContext.getInstance().getContext(), "com.tencent.mm");
            if (!wxInstalled) {
                Toast.makeText(YsdkContext.getInstance().getContext(), "请安装微信后再试", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            Intent intent = new Intent("com.tencent.sandbox.auth");
            String packageName = ApkUtil.getPackageName(this);
            String appName = ApkUtil.getAppName(this);
            intent.putExtra("packageName", packageName);
            intent.putExtra("appName", appName);
            intent.putExtra("logintype", 8);
            intent.putExtra("loginfrom", 23);
            intent.putExtra("scene", "default");
            intent.putExtra("gameId", YsdkContext.getInstance().getAppId());
            boolean hasFound = false;
            // Checks whether any activity answers the "com.tencent.sandbox.auth" action, since
            // starting an unhandled intent would throw. The answer picks between the for-result
            // request and the clipboard fallback.
            List activities = getPackageManager().queryIntentActivities(intent, 0);
            if (activities.size() > 0) {
                hasFound = true;
            }
            if (hasFound) {
                startActivityForResult(intent, 1001);
                SandboxEnv.setLoginType(3);
                SandboxEnv.reportSdkLogin();
                requested = true;
                YsdkLog.debug("SandboxLog_login", "start request yyb auth , intent == " + intent.toString());
            } else {
                YsdkLog.debug("SandboxLog_login", "has not found yyb , show download dialog");
                SandboxActions.showDownloadHostDialog();
                long startTime = System.currentTimeMillis();

                long expiryCycle = 600000;
                StringBuilder paramsBuilder = new StringBuilder("nfg://router/host/sandbox_break_auth?");
                paramsBuilder.append("clipboard_start_time=");
                paramsBuilder.append(startTime);
                paramsBuilder.append("&clipboard_expiry_time=");
                paramsBuilder.append(expiryCycle);
                paramsBuilder.append("&packageName=");
                paramsBuilder.append(ApkUtil.getPackageName(this));
                paramsBuilder.append("&appName=");
                paramsBuilder.append(ApkUtil.getAppName(this));
                paramsBuilder.append("&logintype=");
                paramsBuilder.append(8);
                paramsBuilder.append("&loginfrom=");
                paramsBuilder.append(23);
                paramsBuilder.append("&gameId=");
                paramsBuilder.append(YsdkContext.getInstance().getAppId());
                paramsBuilder.append("&scene=break");
                String scheme = paramsBuilder.toString();
                YsdkLog.debug("SandboxLog_login", "SandboxAuthActivity:<requestAuth> : uri == " + scheme);
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The string goes on the clipboard as plain text with no label. The activity then
                // finishes without waiting for anything.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, scheme));
                finish();
            }
        } else {
            finish();
        }
    }

    public static void startFindBack(Context context) {
        YsdkLog.debug("SandboxLog_login", "startFindBack");
        Intent intent = new Intent(context, SandboxAuthActivity.class);
        intent.putExtra("from", 2);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result delivered here is treated as a login result.
        handleResult(resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        requestAuth();
    }
}
