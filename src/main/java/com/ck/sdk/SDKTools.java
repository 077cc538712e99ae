/*
 * Static helpers: one reads a single key from a properties file packed under META-INF, and the
 * other instantiates an IApplicationListener by class name. Both return null on any failure
 * instead of throwing.
 */
package com.ck.sdk;

import android.content.Context;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.CloseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK工具类
 */
public class SDKTools {
    private static final String TAG = SDKTools.class.getSimpleName();

    /**
     * APK META-INF中的配置文件，打包时写入，优先于SDK参数
     */
    private static final String META_INF_CONFIG = "META-INF/ck_config.properties";

    /**
     * 读取META-INF配置中的key，没有该文件或没有该key时返回null
     */
    public static String get_META_INF_Configs(Context context, String key) {
        // Looked up through the class loader on every call, so each call reopens and parses the
        // whole file.
        InputStream in = SDKTools.class.getClassLoader().getResourceAsStream(META_INF_CONFIG);
        if (in == null) {
            return null;
        }
        Properties configs = new Properties();
        try {
            // load(InputStream) decodes as ISO-8859-1, so non-Latin values in this file must be
            // written as backslash-u escapes.
            configs.load(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.close(in);
        }
        return configs.getProperty(key);
    }

    /**
     * 反射创建IApplicationListener，失败返回null
     */
    public static IApplicationListener newApplicationInstance(String className) {
        try {
            // Needs an accessible no-argument constructor and a class that implements
            // IApplicationListener. A missing class, an inaccessible constructor or a failed cast
            // all end in the catch and give null.
            return (IApplicationListener) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtil.iT(TAG, "newApplicationInstance fail: " + className + " " + e);
            return null;
        }
    }
}
