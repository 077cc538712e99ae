/*
 * Holds sandbox state as process-wide static fields: whether the app runs in a sandbox, the host
 * package, the host download URL and the current login type. checkSandboxEnv or enableSandbox turn
 * the sandbox flag on, and nothing here turns it off again. The persisted "sdk_login" value (1
 * local, 2 SDK) is written here and read by SandboxActions.handleHasSdkLogin.
 */
package com.tencent.ysdk.module.sandbox;

import android.text.TextUtils;

import com.tencent.ysdk.framework.YsdkContext;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.libware.util.SpUtil;

public class SandboxEnv {
    private static boolean sandboxEnv = false;
    private static String hostPackageName;
    private static String downloadUrl;
    /**
     * SandboxActions and LocalLoginListener set 2 for a local login and 3 for the SDK auth path; 0
     * means no type has been set.
     */
    private static int loginType = 0;

    public static void enableSandbox() {
        sandboxEnv = true;
    }

    public static void setLoginType(int loginType) {
        SandboxEnv.loginType = loginType;
    }

    public static void setHostPackageName(String packageName) {
        SandboxEnv.hostPackageName = packageName;
    }

    public static void setDownloadUrl(String downloadUrl) {
        SandboxEnv.downloadUrl = downloadUrl;
    }

    /**
     * Asks the package manager for the installer of a package named "sandbox". A non-empty answer
     * marks the sandbox and is stored as the host package. A missing package throws, which is
     * caught, and the flag then keeps its earlier value.
     */
    public static boolean checkSandboxEnv() {
        try {
            //查询sandbox包的安装者，用来检测是否是沙箱环境
            String sandboxPackageName = YsdkContext.getInstance().getContext().getPackageManager().getInstallerPackageName("sandbox");
            YsdkLog.info("sandbox", "isSandboxEnv: " + sandboxPackageName);
            if (!TextUtils.isEmpty(sandboxPackageName)) {
                sandboxEnv = true;
                hostPackageName = sandboxPackageName;
            }
        } catch (Exception e) {
            YsdkLog.info("sandbox", "Don't worry about this exception, this is a back door");
        }
        return sandboxEnv;
    }

    public static int getLoginType() {
        return loginType;
    }

    public static String getHostPackageName() {
        return hostPackageName;
    }

    public static String getDownloadUrl() {
        return downloadUrl;
    }

    public static void reportLocalLogin() {
        SpUtil.put("sdk_login", 1);
    }

    public static void reportSdkLogin() {
        SpUtil.put("sdk_login", 2);
    }
}
