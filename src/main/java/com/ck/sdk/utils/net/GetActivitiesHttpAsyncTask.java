/*
 * Posts the request JSON on a worker thread. Back on the main thread, it copies four fields of
 * each returned activity into SPUtil and, in the role form, opens OperatingDialog for the id the
 * request asked for. activityId is written in doInBackground and read in onPostExecute, so this
 * one instance carries it across threads.
 */
package com.ck.sdk.utils.net;

import android.app.Activity;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.OperatingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the operating activities from OL_HOST + /activity/list. Each one is stored in SPUtil under
 * its activityId as {"activityId","activityUrl","activityName","styleId"}. The form with role,
 * server and area then opens the requested activity when the list holds it.
 */
public class GetActivitiesHttpAsyncTask extends BaseAsyncTask<JSONObject, Void, JSONObject> {

    private static final String TAG = GetActivitiesHttpAsyncTask.class.getSimpleName();
    /**
     * Only these fields are copied. A missing field gives null from opt, and JSONObject.put with a
     * null value removes the key, so that field is left out.
     */
    private static final String[] FIELDS = {"activityId", "activityUrl", "activityName", "styleId"};

    /**
     * Stays false in the two-argument form, which only refreshes the stored list.
     */
    private boolean openActivity = false;
    private String roleId;
    private String serverId;
    private String fromAreaId;
    private String activityId;

    public GetActivitiesHttpAsyncTask(Activity context, boolean showLoaddingDialog) {
        super(context, showLoaddingDialog, true);
    }

    public GetActivitiesHttpAsyncTask(Activity context, boolean showLoaddingDialog, String roleId, String serverId, String fromAreaId) {
        super(context, showLoaddingDialog, true);
        this.openActivity = true;
        this.roleId = roleId;
        this.serverId = serverId;
        this.fromAreaId = fromAreaId;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        // A request without activityId yields "". An item without activityId also yields "" from
        // optString, so the two would count as a match.
        activityId = params[0].optString("activityId");
        String url = CKSDK.getInstance().getOLHost() + "/activity/list";
        LogUtil.iT(TAG, "url:" + url);
        return HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, params[0].toString());
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Stops unless code is 0 and data is an array. For example, {"code":1}, or no code at all
        // (defaulting to -1), only logs the result.
        if (result == null || result.optInt("code", -1) != 0 || result.optJSONArray("data") == null) {
            LogUtil.iT(TAG, "result:" + result);
            return;
        }
        JSONArray data = result.optJSONArray("data");
        boolean found = false;
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                JSONObject activity = new JSONObject();
                for (String field : FIELDS) {
                    activity.put(field, item.opt(field));
                }
                String id = item.optString("activityId");
                // The raw activityId is the key in SPUtil's shared file. A repeated id keeps the
                // last item's JSON.
                SPUtil.setString(mContext, id, activity.toString());
                if (id.equals(activityId)) {
                    found = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cast holds because both constructors take an Activity as mContext.
        if (openActivity && found && !isCancelled()) {
            new OperatingDialog((Activity) mContext, activityId, roleId, serverId, fromAreaId).show();
        }
    }
}
