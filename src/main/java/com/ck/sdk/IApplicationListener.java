/*
 * Application-level hooks for create, attach-base-context and configuration change, instantiated
 * by SDKTools.newApplicationInstance.
 */
package com.ck.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 游戏Application的代理监听，实现类名配置在metaData的CK_*_Application中
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);
}
