/*
 * Holds the SDK version string in a static field that is not final.
 */
package com.ck.sdk;

public class Version {
    /**
     * SDK 版本号
     */
    public static String SDK_VERSION = "v3.9.14";
}
