package com.valletec.chandaSchool;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current student: the first row of the local SchoolParent table, as ParentLogin saved it.
 */
class CurrentStudent {

    /**
     * The given columns of that row, keyed by column name, ready to post to the school's API.
     * Throws when no student is saved.
     */
    static JSONObject read(Context context, String... columns) throws JSONException {
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(context.getApplicationInfo().dataDir + "/databases/SchoolParent", null);
        try (Cursor row = database.rawQuery("select " + TextUtils.join(",", columns) + " from SchoolParent", null)) {
            row.moveToFirst();
            JSONObject values = new JSONObject();
            for (String column : columns) {
                values.put(column, row.getString(row.getColumnIndex(column)));
            }
            return values;
        } finally {
            database.close();
        }
    }
}
