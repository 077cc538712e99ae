// Stand-in for Tencent YSDK's body encryption, which cannot be had here: without YSDK's cloud key the body stays as written (nothing sends it).
package com.tencent.ysdk.libware.util;

public class CryptoUtil {

    public static String encrypt(String text) {
        return text;
    }
}
