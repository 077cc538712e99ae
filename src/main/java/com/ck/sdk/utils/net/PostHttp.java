package com.ck.sdk.utils.net;

import org.json.JSONObject;

public class PostHttp {

    /**
     * Synchronous JSON POST through HttpPostUtil. Returns the answer's text, or "" when the server
     * cannot be reached (never null: callers parse the result at once).
     */
    public static String sendPost(String url, JSONObject body) {
        JSONObject result = HttpPostUtil.doHttpPostReturnJsonObjects(null, url, body.toString());
        return result == null ? "" : result.toString();
    }
}
