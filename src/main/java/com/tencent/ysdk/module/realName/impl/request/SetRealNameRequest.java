/*
 * Sends a real-name registration to the "/auth/ysdk_set_realname" endpoint. buildQuery puts the
 * access token, name, certificate id and certificate type from the params object into a
 * URL-encoded query. The success and failure paths both wrap the reply in a RealNameResponse and
 * pass it to the same callback.
 */
package com.tencent.ysdk.module.realName.impl.request;

import com.tencent.ysdk.framework.http.HttpRequest;
import com.tencent.ysdk.framework.http.ResponseCallback;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.libware.util.CodecUtil;
import com.tencent.ysdk.libware.util.JsonWrapper;

public class SetRealNameRequest extends HttpRequest {
    /**
     * Receives the parsed response on both success and failure; when it is null the response is
     * still built but then dropped.
     */
    private ResponseCallback callback;
    private RealNameParams params = null;

    public SetRealNameRequest(RealNameParams params, ResponseCallback callback) {
        super("/auth/ysdk_set_realname");
        this.params = params;
        this.callback = callback;
    }

    /**
     * Produces the base URL plus "?atk=..&real_name=..&cert_id=..&cert_type=..". The
     * common-parameter string follows the cert_type value directly, with no separator added here.
     */
    @Override
    protected String buildQuery() {
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        builder.append("atk");
        builder.append("=");
        builder.append(CodecUtil.encode(this.params.accessToken));
        builder.append("&");
        builder.append("real_name");
        builder.append("=");
        builder.append(CodecUtil.encode(this.params.realName));
        builder.append("&");
        builder.append("cert_id");
        builder.append("=");
        builder.append(CodecUtil.encode(this.params.certId));
        builder.append("&");
        builder.append("cert_type");
        builder.append("=");
        builder.append(CodecUtil.encode(this.params.certType));
        String base = null;
        try {
            base = super.buildCommonParams(this.params.commonParams, this.params.extraParams);
        } catch (Exception e) {
            e.printStackTrace();
            YsdkLog.error("YSDK_DOCTOR", "获取URL通用参数异常");
            // If the common parameters cannot be built, an empty URL is returned instead of a
            // partial query.
            return "";
        }
        return super.getBaseUrl() + builder.append(base).toString();
    }

    /**
     * A parsed JSON body from a completed request goes through parseResult with the response code.
     */
    @Override
    protected void onSuccess(int responseCode, JsonWrapper json) {
        RealNameResponse realNameResponse = new RealNameResponse();
        realNameResponse.parseResult(responseCode, json);
        if (this.callback != null) {
            this.callback.onResult(realNameResponse);
        }
    }

    /**
     * The failure path parses the raw error text instead of JSON, so the callback gets a
     * RealNameResponse on either path.
     */
    @Override
    protected void onFailure(int errorCode, String errorResponse) {
        RealNameResponse realNameResponse = new RealNameResponse();
        realNameResponse.parseResult(errorCode, errorResponse);
        if (this.callback != null) {
            this.callback.onResult(realNameResponse);
        }
    }
}
