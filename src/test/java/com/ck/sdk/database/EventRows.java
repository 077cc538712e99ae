package com.ck.sdk.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the event store's rows, oldest first, as the uploader reads them. */
public final class EventRows {
    private EventRows() {
    }

    public static List<JSONObject> all() throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        try (Cursor c = CkEventDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query(CkEventDbHelper.TABLE, new String[]{CkEventDbHelper.DATA}, null, null, null, null, CkEventDbHelper.ID)) {
            while (c.moveToNext()) {
                rows.add(new JSONObject(c.getString(0)));
            }
        }
        return rows;
    }

    /** One entry per row: the event code, or "role" + type for a role record. */
    public static List<String> codes() throws JSONException {
        List<String> codes = new ArrayList<>();
        for (JSONObject row : all()) {
            codes.add(row.has("code") ? String.valueOf(row.getInt("code")) : "role" + row.getInt("type"));
        }
        return codes;
    }
}
