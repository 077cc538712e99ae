/*
 * Parses a cloud check reply into the top-level code, subcode and errmsg and the nested data's ret
 * and errmsg, then hands data to the subclass's parseData.
 */
package com.tencent.ysdk.module.user.impl.freelogin.cloud;

import com.tencent.ysdk.framework.http.JsonResponse;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.libware.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CloudCheckResponse extends JsonResponse {
    public int dataRet;
    public int subCode;
    public String dataErrMsg;
    public JSONObject data;

    @Override
    public void parseJson(JsonWrapper json) {
        YsdkLog.info("SandboxLog_login", "response json :" + (json != null ? json.toString() : ""));
        if (json != null) {
            try {
                this.ret = json.getInt("code");
                this.data = json.getJSONObject("data");
                this.subCode = json.getInt("subcode");
                this.msg = json.optString("errmsg");
                // On the data object, getString and getInt throw JSONException when a key is
                // missing, so parseData runs only when data has both errmsg and ret.
                if (this.data != null) {
                    this.dataErrMsg = this.data.getString("errmsg");
                    this.dataRet = this.data.getInt("ret");
                    parseData(this.data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    protected abstract void parseData(JSONObject data) throws JSONException;

}
