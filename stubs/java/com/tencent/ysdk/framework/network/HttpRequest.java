// Stand-in for Tencent YSDK's cloud request base class, which cannot be had here.
package com.tencent.ysdk.framework.network;

import com.tencent.ysdk.libware.util.JsonWrapper;

public abstract class HttpRequest {
    protected String body;

    /** requestName only names the request; nothing here reads it. */
    protected HttpRequest(String requestName) {
    }

    /** The request's URL. */
    protected abstract String getFlagJsonKey();

    protected abstract void onRequestSuccess(int retCode, JsonWrapper json);

    protected abstract void onRequestFailure(int resultCode, String resultMsg);
}
