package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;

/**
 * Resource ids looked up by name in the application's package; 0 for an unknown name.
 * The overloads without a Context use the SDK's application, or its activity when the
 * application is not set.
 */
public class UniR {

    private static Context getContext() {
        Context context = CKSDK.getInstance().getApplication();
        return context != null ? context : CKSDK.getInstance().getContext();
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getLayoutId(getContext(), name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getViewID(String name) {
        return getId(getContext(), name);
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(String name) {
        return getStyleId(getContext(), name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStringId(String name) {
        return getStringId(getContext(), name);
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(getContext(), name, "drawable");
    }
}
