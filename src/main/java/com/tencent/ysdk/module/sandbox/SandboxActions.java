/*
 * Static entry points that act on sandbox messages from the host and on user choices. They update
 * SandboxEnv and FreeLoginManager, start logins through UserApi, and show dialogs whose buttons
 * are the listener classes in this package. The login-choice path depends on the persisted
 * "sdk_login" value (1 or 2) that SandboxEnv writes and handleHasSdkLogin reads.
 */
package com.tencent.ysdk.module.sandbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.ysdk.framework.YsdkContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.libware.ui.res.ResourceIds;
import com.tencent.ysdk.libware.util.SpUtil;
import com.tencent.ysdk.module.icon.impl.manager.IconManager;
import com.tencent.ysdk.module.sandbox.auth.SandboxAuthActivity;
import com.tencent.ysdk.module.sandbox.pipe.SandboxPipe;
import com.tencent.ysdk.module.sandbox.report.ReportEvents;
import com.tencent.ysdk.module.sandbox.request.ClearSdkLoginRequest;
import com.tencent.ysdk.module.sandbox.request.ReportSdkLoginRequest;
import com.tencent.ysdk.module.sandbox.widget.SandboxCommonDialog;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.module.user.impl.wx.WxLoginManager;

public class SandboxActions {

    public static void showDownloadHostDialog() {
        SandboxCommonDialog.Builder builder = new SandboxCommonDialog.Builder(YsdkContext.getInstance().getContext());
        builder.setMessage(ResourceIds.getId("com_tencent_ysdk_sandbox_dialog_download_title"))
                .setLeftButton(ResourceIds.getId("com_tencent_ysdk_sandbox_dialog_cancel"), new CancelDownloadListener())
                .setRightButton(ResourceIds.getId("com_tencent_ysdk_sandbox_dialog_download"), new DownloadConfirmListener())
                .create()
                .show();
        ReportEvents.reportDialogShow("download_host");
    }

    /**
     * The platform value goes out unchanged as "login_type", together with this app's package name
     * and app id.
     */
    public static void requestHostFreeLogin(int platformType) {
        Bundle params = new Bundle();
        params.putString("package_name", YsdkContext.getInstance().getContext().getPackageName());
        params.putString("app_id", YsdkContext.getInstance().getAppId());
        params.putInt("login_type", platformType);
        SandboxPipe.send("request_host_free_login", params);
    }

    public static void handleFindBackAccount(Context activity) {
        YsdkLog.info("SandboxLog_login", "start handleFindBackAccount");
        // Account find-back runs only for WeChat logins; any other platform returns before the
        // auth screen.
        if (UserApi.getInstance().getLoginPlatform() != ePlatform.WX) {
            YsdkLog.info("SandboxLog_login", "handleFindBackAccount: the login platform is "
                    + UserApi.getInstance().getLoginPlatform() + ",just return");
            return;
        }
        SandboxAuthActivity.startFindBack(activity);
    }

    /**
     * An empty or missing host package name leaves the sandbox state and the icon as they are.
     */
    public static void handleHostInfo(Bundle params) {
        String hostPkgName = params.getString("host_package_name");
        if (!TextUtils.isEmpty(hostPkgName)) {
            SandboxEnv.enableSandbox();
            IconManager.getInstance().setVisible(false);
            SandboxEnv.setHostPackageName(hostPkgName);
        }
    }

    /**
     * Clears the WeChat login state and stores the free-login token. Recording sdk_login as 2
     * means the next handleHasSdkLogin goes to the auth screen. The dialog shown at the end ends
     * the process through ExitAppListener.
     */
    public static void handleFreeLoginSuccess(String loginInfo) {
        WxLoginManager.getInstance().clear();
        SandboxEnv.reportSdkLogin();
        FreeLoginManager.getInstance().setToken(loginInfo);
        showFindBackSuccessDialog(YsdkContext.getInstance().getContext());
    }

    public static void handleWxLogin() {
        YsdkLog.info("SandboxLog_login", "start handleWxLogin");
        ReportSdkLoginRequest.report(1);
    }

    public static void handleHasSdkLogin(Context context) {
        YsdkLog.info("SandboxLog_login", "start handleHasSDKLogin");
        // 0 is the default when nothing has been stored yet. For example, after LocalLoginListener
        // runs the stored value is 1, so the next call logs in locally without the dialog. Values
        // other than 0, 1 and 2 do nothing.
        int hasLogin = (Integer) SpUtil.get("sdk_login", 0);
        if (hasLogin == 0) {
            YsdkLog.info("SandboxLog_login", "handleWXLogin: showHasSDKLoginDialog");
            showHasSdkLoginDialog(context);
        } else if (hasLogin == 1) {
            YsdkLog.info("SandboxLog_login", "handleWXLogin: local login");
            SandboxEnv.setLoginType(2);
            UserApi.getInstance().login(ePlatform.WX);
            ClearSdkLoginRequest.sendClearRequest();
        } else if (hasLogin == 2) {
            YsdkLog.info("SandboxLog_login", "handleWXLogin: sdk login");
            SandboxEnv.setLoginType(3);
            SandboxAuthActivity.startAuth(context);
        }
    }

    public static void handleLoginInfo(Bundle params) {
        String loginInfo = params.getString("login_info");
        if (TextUtils.isEmpty(loginInfo)) {
            YsdkLog.error("SandboxLog_login", "loginInfo is null");
        } else {
            FreeLoginManager.getInstance().saveLoginInfo(loginInfo);
            ReportEvents.reportLoginEvent("receive_login_info");
        }
    }

    public static void handleQqLogin(Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so anything that does not equal QQ's value, a
        // missing type included, leads to a WeChat login.
        int type = bundle.getInt("login_type");
        int qqType = ePlatform.QQ.val();
        YsdkLog.info("SandboxLog_login", "SandboxLoginHandler:<handleQQLogin> : send ysdk qq login");
        if (type == qqType) {
            UserApi.getInstance().login(ePlatform.QQ);
        } else {
            UserApi.getInstance().login(ePlatform.WX);
        }
    }

    private static void showFindBackSuccessDialog(Context context) {
        SandboxCommonDialog.Builder builder = new SandboxCommonDialog.Builder(context);
        builder.setMessage(ResourceIds.getId("com_tencent_ysdk_sandbox_dialog_find_back_success"))
                .setRightButton(ResourceIds.getId("com_tencent_ysdk_sandbox_dialog_fine"), new ExitAppListener())
                .create()
                .show();
    }

    /**
     * The left "new" button leads to local login, and the right "continue" button opens the auth
     * screen with this same context.
     */
    private static void showHasSdkLoginDialog(Context context) {
        SandboxCommonDialog.Builder builder = new SandboxCommonDialog.Builder(context);
        builder.setMessage(ResourceIds.getId("com_tencent_ysdk_sandbox_dialog_has_login"))
                .setLeftButton(ResourceIds.getId("com_tencent_ysdk_sandbox_dialog_new"), new LocalLoginListener())
                .setRightButton(ResourceIds.getId("com_tencent_ysdk_sandbox_dialog_continue"), new SwitchAccountListener(context))
                .create()
                .show();
        ReportEvents.reportDialogShow("switch_account");
    }

    static void openHostDownloadPage(Context context) {
        String downloadUrl = SandboxEnv.getDownloadUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            YsdkLog.error("SandboxLog_login", "host download url is null");
            return;
        }
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the view intent start from a context that is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse(downloadUrl));
        context.startActivity(i);
    }

}
