package com.ck.sdk.utils;

import android.util.Log;

/**
 * SDK log output through android.util.Log.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Takes any value (text, numbers, classes, callbacks) and logs its string form.
     */
    public static void iT(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
