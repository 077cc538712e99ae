// Stand-in for Tencent YSDK's logger, which cannot be had here: it writes to android.util.Log.
package com.tencent.ysdk.libware.log;

import android.util.Log;

public class YsdkLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
