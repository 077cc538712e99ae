/*
 * Application subclass that passes its attach, create and configuration-change events to the CKSDK
 * singleton, each after the framework's own handling. It also holds two process-wide static
 * values.
 */
package com.ck.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.UUID;

/**
 * 游戏的Application：把attachBaseContext、onCreate和onConfigurationChanged交给CKSDK
 */
public class CKApplication extends Application {
    /**
     * 会话id，每次启动游戏（进程）更新一次
     */
    public static String sessionId = UUID.randomUUID().toString().replace("-", "");
    /**
     * 登录方式，非空时覆盖本地保存的登录方式
     */
    public static String login_type;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context is already attached when the SDK starts using this
        // Application.
        CKSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CKSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CKSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
