// Stand-in for Tencent YSDK's request queue, which cannot be had here: there is no YSDK cloud, so requests are dropped unanswered.
package com.tencent.ysdk.framework.network;

public class RequestManager {
    private static final RequestManager instance = new RequestManager();

    public static RequestManager getInstance() {
        return instance;
    }

    public void addRequest(HttpRequest request) {
    }
}
