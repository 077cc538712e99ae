/*
 * Reads version, device-id, memory, network and locale facts from a Context, and opens this app's
 * system settings page. Each method is static and stands alone. Only getIMEI keeps state: its
 * last-resort id is saved in SPUtil under DEVICE_UUID, so later calls get the same value back.
 */
package com.ck.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.ck.sdk.utils.files.SPUtil;

import java.util.Locale;
import java.util.UUID;

/**
 * Device, app and network facts that take a Context.
 */
public class DeviceUtil {

    /** SPUtil key of the id made up when the device gives none. */
    private static final String DEVICE_UUID = "device_uuid";

    /**
     * Returns 0 when the package manager cannot find this app's own package name.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Does the same lookup as getVersionCode, but returns "" when the package is not found.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The device id: the IMEI when the phone permission allows it, else ANDROID_ID, else an id
     * made once and kept in SPUtil. Never null.
     */
    public static String getIMEI(Context context) {
        String id = null;
        // The TelephonyManager is asked only when READ_PHONE_STATE is granted. The
        // SecurityException catch leaves id null, so the ANDROID_ID step takes over.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                // Android 10+ gives the IMEI to system apps only
            }
        }
        // A null or empty IMEI falls through to ANDROID_ID.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // This is the last resort. A stored UUID is reused, and a new one is made and committed
        // only when none is stored. For example, the first call saves a random UUID and the second
        // call reads that same string back.
        if (TextUtils.isEmpty(id)) {
            id = SPUtil.getString(context, DEVICE_UUID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SPUtil.setString(context, DEVICE_UUID, id);
            }
        }
        return id;
    }

    /**
     * Fills a fresh MemoryInfo from ActivityManager. Both public memory getters call it again, so
     * each call reports the current figures.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** 系统总内存, e.g. "3.50 GB" */
    public static String getTotalMemory(Context context) {
        // formatFileSize turns the byte count into a readable string in the context's locale.
        return Formatter.formatFileSize(context, getMemoryInfo(context).totalMem);
    }

    /** 系统剩余内存 */
    public static String getAvailMemory(Context context) {
        return Formatter.formatFileSize(context, getMemoryInfo(context).availMem);
    }

    /** 应用已用内存 (Java heap in use) */
    public static String getCurrAppUsageMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // Heap in use is the heap the VM has reserved minus the free part of it. For example, 64
        // MB total minus 20 MB free gives 44 MB. Native memory is not counted.
        return Formatter.formatFileSize(context, runtime.totalMemory() - runtime.freeMemory());
    }

    /**
     * @return the active network's type name ("WIFI", "MOBILE", ...), or "NONE" when offline
     */
    public static String getNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network and an active but unconnected network both give "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /**
     * @return language and country, e.g. "zh_CN"
     */
    public static String getlanCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Locale.getCountry returns "" when the locale has no country, so "en" alone gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * 进入应用的系统设置页
     */
    public static void getAppDetailSettingIntent(Context context) {
        // The "package" URI names this app, so the settings screen opens on its details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. An
        // Activity launches into its own task without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
