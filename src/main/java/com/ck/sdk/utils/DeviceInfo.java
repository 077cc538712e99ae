/*
 * Static getters for device and app details. The version, IMEI and Android id getters read through
 * the SDK's Application on every call, so that Application must already be set; the OS, model and
 * CPU getters read only Build constants.
 */
package com.ck.sdk.utils;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ck.sdk.CKSDK;

/**
 * Device and app facts for the crash report, read from the SDK's application when asked.
 */
public class DeviceInfo {

    public static String getVersion_name() {
        return DeviceUtil.getVersionName(CKSDK.getInstance().getApplication());
    }

    public static int getVersion_code() {
        return DeviceUtil.getVersionCode(CKSDK.getInstance().getApplication());
    }

    public static String getImei() {
        return DeviceUtil.getIMEI(CKSDK.getInstance().getApplication());
    }

    public static String getAndroid_id() {
        // Read from secure settings on each call and returned without any check, so the result can
        // be null.
        return Settings.Secure.getString(CKSDK.getInstance().getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getOs_version_name() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhone_model() {
        return Build.MODEL;
    }

    /**
     * Hardware name and supported ABIs, e.g. "qcom,arm64-v8a,armeabi-v7a".
     */
    public static String getCpu_info() {
        // Hardware name first, then each supported ABI in the order the platform reports them, all
        // joined with commas.
        return Build.HARDWARE + "," + TextUtils.join(",", Build.SUPPORTED_ABIS);
    }
}
