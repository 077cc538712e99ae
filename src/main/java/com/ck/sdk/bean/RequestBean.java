/*
 * Mutable holder for an API url and named parameters, where the parameters are serialized on their
 * own to a flat JSON string. A LinkedHashMap keeps the parameters in the order they were first
 * added.
 */
package com.ck.sdk.bean;

import com.ck.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求CK服务器的参数和地址。参数按添加顺序保存，同名参数后加的覆盖先加的。
 */
public class RequestBean {
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private String apiUrl;

    public void addParam(String key, Object value) {
        // Adding an existing key again replaces its value but keeps its original position, because
        // LinkedHashMap insertion order ignores re-insertion.
        params.put(key, value);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * 参数转成一层JSON对象（不含apiUrl），数字保持为JSON数字，值为null的参数不写入
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            try {
                // A non-finite number such as Double.NaN makes put throw. That one parameter is
                // logged and left out, and the rest are still written.
                json.put(param.getKey(), param.getValue());
            } catch (JSONException e) {
                LogUtil.iT("RequestBean", "toJson skip " + param.getKey() + ": " + e);
            }
        }
        return json.toString();
    }
}
