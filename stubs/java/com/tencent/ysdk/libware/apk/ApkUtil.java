// Stand-in for Tencent YSDK's package helper, which cannot be had here: it asks the PackageManager.
package com.tencent.ysdk.libware.apk;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
