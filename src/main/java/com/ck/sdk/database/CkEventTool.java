package com.ck.sdk.database;

import android.content.ContentValues;
import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves events in the local store; UploadEventRunable sends them to Event_URL + /event.
 */
public class CkEventTool {

    /**
     * Event code of the exit record.
     */
    public static final int EXIT_CODE = 2;

    /**
     * Records the exit: code EXIT_CODE, the given value as "exitType".
     */
    public static void setExit(int exitType) {
        JSONObject event = new JSONObject();
        try {
            event.put("code", EXIT_CODE);
            event.put("exitType", exitType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveEvent(event);
    }

    /**
     * Adds the common fields (time, ckAppId, subCkAppId, channelId, userId, deviceId) and stores
     * the record until an upload is accepted.
     */
    public static void saveEvent(JSONObject event) {
        Context context = CKSDK.getInstance().getContext();
        try {
            event.put("time", System.currentTimeMillis());
            event.put("ckAppId", CKSDK.getInstance().getSefCKAppID());
            event.put("subCkAppId", CKSDK.getInstance().getSubCKAppId());
            event.put("channelId", CKSDK.getInstance().getCurrChannel());
            event.put("userId", CKUser.getUserId());
            event.put("deviceId", DeviceUtil.getIMEI(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put(CkEventDbHelper.DATA, event.toString());
        CkEventDbHelper.getInstance(context).getWritableDatabase().insert(CkEventDbHelper.TABLE, null, values);
    }
}
