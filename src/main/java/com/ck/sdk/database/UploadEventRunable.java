package com.ck.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.PostHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posted on a main-looper handler. Each run uploads the stored events on a worker thread as one
 * batch {"events":[...]} to Event_URL + /event, deletes exactly those rows when the server answers
 * {"code":0}, and posts itself again after getEventUploadInterval() seconds.
 */
public class UploadEventRunable implements Runnable {

    private static final String TAG = UploadEventRunable.class.getSimpleName();

    private Handler handler;
    private Context context;

    public UploadEventRunable(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        // The handler runs on the main looper, where network calls are forbidden.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
                handler.postDelayed(UploadEventRunable.this, CKSDK.getInstance().getEventUploadInterval() * 1000L);
            }
        }).start();
    }

    private void upload() {
        String eventUrl = Constants.getEvent_Url();
        if (eventUrl == null) {
            return;
        }
        SQLiteDatabase db = CkEventDbHelper.getInstance(context).getWritableDatabase();
        JSONArray events = new JSONArray();
        long lastId = -1;
        try {
            Cursor cursor = db.query(CkEventDbHelper.TABLE, new String[]{CkEventDbHelper.ID, CkEventDbHelper.DATA},
                    null, null, null, null, CkEventDbHelper.ID);
            try {
                while (cursor.moveToNext()) {
                    lastId = cursor.getLong(0);
                    events.put(new JSONObject(cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
            if (events.length() == 0) {
                return;
            }
            JSONObject body = new JSONObject();
            body.put("events", events);
            String result = PostHttp.sendPost(eventUrl + Constants.getEventUlrSuffix(), body);
            LogUtil.iT(TAG, "upload " + events.length() + " events, result:" + result);
            if (new JSONObject(result).optInt("code", -1) == 0) {
                // Rows are read in id order and new rows get higher ids, so this removes exactly
                // the uploaded ones.
                db.delete(CkEventDbHelper.TABLE, CkEventDbHelper.ID + "<=?", new String[]{String.valueOf(lastId)});
            }
        } catch (JSONException e) {
            // Unreachable server ("") or an answer that is not JSON: the rows stay for next time.
            LogUtil.iT(TAG, "upload failed: " + e);
        }
    }
}
