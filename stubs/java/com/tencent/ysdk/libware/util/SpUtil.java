// Stand-in for Tencent YSDK's preferences helper, which cannot be had here: SharedPreferences of YSDK's context.
package com.tencent.ysdk.libware.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.framework.YsdkContext;

public class SpUtil {
    private static final String NAME = "ysdk_sp";

    /** Integers are kept as int, anything else as its text. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        Object value = prefs().getAll().get(key);
        return value != null ? value : defaultValue;
    }

    private static SharedPreferences prefs() {
        return YsdkContext.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
