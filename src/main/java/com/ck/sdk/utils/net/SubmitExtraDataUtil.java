package com.ck.sdk.utils.net;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.database.CkEventTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves SDK events and role data in the event store; UploadEventRunable sends them to
 * Event_URL + /event.
 */
public class SubmitExtraDataUtil {

    public static void submitOrSaveData(int code) {
        submitOrSaveData(null, code, null, null, null, null);
    }

    public static void submitOrSaveData(int code, int payType, String productId) {
        submitOrSaveData(null, code, String.valueOf(payType), null, null, productId);
    }

    /**
     * One event row: the code plus the optional payType, errCode, errMsg and productId (null ones
     * are left out). The first argument is unused; every caller passes null.
     */
    public static void submitOrSaveData(Object unused, int code, String payType, String errCode, String errMsg, String productId) {
        JSONObject event = new JSONObject();
        try {
            event.put("code", code);
            event.put("payType", payType);
            event.put("errCode", errCode);
            event.put("errMsg", errMsg);
            event.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CkEventTool.saveEvent(event);
    }

    /**
     * One role record: "type" is the call type, followed by the role fields (none for null data).
     */
    public static void submitExtraData(UserExtraData extraData, int type) {
        JSONObject role = new JSONObject();
        try {
            role.put("type", type);
            if (extraData != null) {
                role.put("roleId", extraData.getRoleID());
                role.put("roleName", extraData.getRoleName());
                role.put("roleLevel", extraData.getRoleLevel());
                role.put("roleCTime", extraData.getRoleCTime());
                role.put("serverId", extraData.getServerID());
                role.put("serverName", extraData.getServerName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CkEventTool.saveEvent(role);
    }
}
