// Stand-in for Tencent YSDK's context holder, which cannot be had here: it holds the activity YSDKApi.onCreate got.
package com.tencent.ysdk.framework;

import android.content.Context;

public class YsdkContext {
    private static final YsdkContext instance = new YsdkContext();

    private Context context;

    public static YsdkContext getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** No YSDK app id is configured here (ysdkconf.ini holds none). */
    public String getAppId() {
        return "";
    }

    /** This build talks to YSDK's production side only. */
    public boolean isTestEnv() {
        return false;
    }
}
