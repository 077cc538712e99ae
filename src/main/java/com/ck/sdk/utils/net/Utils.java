/*
 * A single static helper percent-encodes one query value in UTF-8, for example "a b&c" becomes
 * "a+b%26c".
 */
package com.ck.sdk.utils.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    /**
     * UTF-8 URL encoding of one query value.
     */
    public static String toURLEncoded(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
