/*
 * Process-wide singleton that reads two asset property files and the app's manifest meta-data, and
 * creates plugins by reflection. loadPluginInfo must run first, because it fills the type-to-class
 * map that isSupportPlugin and initPlugin look up. getSDKParams builds a new SDKParams each time
 * it is called. When an asset file is missing or unreadable, it is treated as empty, so the
 * lookups simply find nothing.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.CloseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 插件工厂。插件列表（类型 -> 类名）在assets/ck_plugins.properties中，
 * SDK参数在assets/ck_sdk_params.properties中。
 */
public class PluginFactory {
    private static final String TAG = PluginFactory.class.getSimpleName();

    private static final String PLUGIN_CONFIG = "ck_plugins.properties";
    private static final String SDK_PARAMS_CONFIG = "ck_sdk_params.properties";

    /**
     * Created lazily on the first getInstance call and then kept for the life of the process.
     */
    private static PluginFactory instance;

    /**
     * Maps a plugin type number to a class name. It is empty until loadPluginInfo runs, so before
     * that isSupportPlugin returns false and initPlugin returns null for every type.
     */
    private final Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private PluginFactory() {

    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 读取插件列表，需在getSDKParams、initPlugin之前调用
     */
    public void loadPluginInfo(Context context) {
        Properties plugins = loadAssetProperties(context, PLUGIN_CONFIG);
        // Cleared first so that a second load replaces the old list instead of merging stale
        // entries into it.
        supportedPlugins.clear();
        for (String type : plugins.stringPropertyNames()) {
            // Each key must parse as an int, or parseInt throws out of this method. The value is
            // trimmed, so trailing spaces in the file never reach Class.forName.
            supportedPlugins.put(Integer.parseInt(type.trim()), plugins.getProperty(type).trim());
        }
        LogUtil.iT(TAG, "plugins=" + supportedPlugins);
    }

    /**
     * 读取SDK参数，从不返回null（没有配置时为空参数）
     */
    public SDKParams getSDKParams(Context context) {
        Map<String, String> configs = new HashMap<String, String>();
        Properties params = loadAssetProperties(context, SDK_PARAMS_CONFIG);
        for (String key : params.stringPropertyNames()) {
            // Only values are trimmed here; keys are used as Properties parsed them.
            configs.put(key, params.getProperty(key).trim());
        }
        return new SDKParams(configs);
    }

    /**
     * 应用的meta-data，没有时为空Bundle
     */
    public Bundle getMetaData(Context context) {
        try {
            // The GET_META_DATA flag is required; without it, the returned ApplicationInfo carries
            // no metaData.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * 是否配置了该类型的插件，类型见Constants.PLUGIN_TYPE_*
     */
    public boolean isSupportPlugin(int type) {
        return supportedPlugins.containsKey(type);
    }

    /**
     * 创建该类型的插件：有(Activity)构造方法的用当前Activity创建，否则调用其静态getInstance()。
     * 没有配置或创建失败时返回null
     */
    public Object initPlugin(int type) {
        String className = supportedPlugins.get(type);
        if (className == null) {
            LogUtil.iT(TAG, "plugin type " + type + " is not configured");
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            try {
                // Passes the SDK's current context as the Activity argument. If that object is not
                // an Activity, newInstance throws, and the outer catch returns null.
                return cls.getConstructor(Activity.class).newInstance(CKSDK.getInstance().getContext());
            } catch (NoSuchMethodException e) {
                // Invokes a static no-argument getInstance with a null receiver. If the class has
                // no such method, the NoSuchMethodException is handled by the outer catch, which
                // returns null.
                return cls.getMethod("getInstance").invoke(null);
            }
        } catch (Exception e) {
            LogUtil.iT(TAG, "initPlugin fail: type=" + type + ", class=" + className);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取assets中的properties文件；context为null时用Application，读取不到时返回空Properties
     */
    private Properties loadAssetProperties(Context context, String fileName) {
        Properties properties = new Properties();
        if (context == null) {
            // A null context falls back to the SDK's Application. If that is also null, the method
            // returns empty Properties without touching assets.
            context = CKSDK.getInstance().getApplication();
        }
        if (context == null) {
            return properties;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // Reads through a UTF-8 reader, because Properties.load(InputStream) would decode the
            // file as ISO-8859-1 and garble Chinese values.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            LogUtil.iT(TAG, "load " + fileName + " fail: " + e);
        } finally {
            CloseUtils.close(in);
        }
        return properties;
    }
}
