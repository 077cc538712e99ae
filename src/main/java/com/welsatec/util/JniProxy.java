package com.welsatec.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.ck.sdk.utils.DeviceUtil;

/**
 * The Java/native bridge: keeps the game activity and the listener the native side calls, and
 * offers the engine what it asks of Android.
 */
public class JniProxy {

    /** The context for the calls below. */
    private static Activity sActivity;
    /** The game's callbacks; the native side calls them. */
    private static OnJniListener sListener;

    public static void Init(Activity activity, OnJniListener listener) {
        sActivity = activity;
        sListener = listener;
    }

    /** A boolean {@code <meta-data>} of the application; false when it is absent. */
    public static boolean GetMetaBoolean(String key) {
        try {
            ApplicationInfo info = sActivity.getPackageManager().getApplicationInfo(
                    sActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the store page of this package. */
    public static void RateGame() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + sActivity.getPackageName()));
        sActivity.startActivity(intent);
    }

    /** The device id the SDK uses. */
    public static String GetDeviceId() {
        return DeviceUtil.getIMEI(sActivity);
    }
}
