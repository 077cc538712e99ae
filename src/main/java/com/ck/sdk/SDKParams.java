/*
 * Read-only view over string key/value pairs from the SDK params file, with typed lookups. getInt
 * turns a missing or malformed entry into 0, and getString returns null for a missing key.
 */
package com.ck.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK参数（assets/ck_sdk_params.properties），由PluginFactory.getSDKParams加载
 */
public class SDKParams {
    private final Map<String, String> configs = new HashMap<String, String>();

    public SDKParams() {
    }

    SDKParams(Map<String, String> configs) {
        // Copies the entries, so later changes to the caller's map do not show up here.
        this.configs.putAll(configs);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * 未配置或不是数字时返回0
     */
    public int getInt(String key) {
        String value = configs.get(key);
        if (value == null) {
            return 0;
        }
        try {
            // For example, " 12 " gives 12 and "abc" gives 0. A configured 0 and a missing key
            // look the same here, so use contains to tell them apart.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 未配置时返回null
     */
    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * 测试模式，读取已加载参数中的isTest，未配置时为0
     */
    public static int isTest() {
        return CKSDK.getInstance().getSDKParams().getInt("isTest");
    }

    @Override
    public String toString() {
        return "SDKParams" + configs;
    }
}
