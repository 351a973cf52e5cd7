// Stand-in for Aliyun SLS com.aliyun.sls.android.sdk.SLSDatabaseManager: keeps LogEntity rows in an SQLite table
// until LOGClient has sent them.
package com.aliyun.sls.android.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SLSDatabaseManager {
    private static final SLSDatabaseManager instance = new SLSDatabaseManager();
    private SQLiteOpenHelper helper;

    public static SLSDatabaseManager getInstance() {
        return instance;
    }

    public synchronized void setupDB(Context context) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context, "sls_android_sdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE slslog (id INTEGER PRIMARY KEY AUTOINCREMENT, endpoint TEXT, project TEXT,"
                        + " store TEXT, logitem TEXT, timestamp INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void insertRecordIntoDB(LogEntity entity) {
        ContentValues values = new ContentValues();
        values.put("endpoint", entity.endPoint);
        values.put("project", entity.project);
        values.put("store", entity.store);
        values.put("logitem", entity.jsonString);
        values.put("timestamp", entity.timestamp);
        entity.id = helper.getWritableDatabase().insert("slslog", null, values);
    }

    synchronized List<LogEntity> queryRecords() {
        List<LogEntity> rows = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT id, endpoint, project, store, logitem FROM slslog ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                LogEntity row = new LogEntity();
                row.id = cursor.getLong(0);
                row.endPoint = cursor.getString(1);
                row.project = cursor.getString(2);
                row.store = cursor.getString(3);
                row.jsonString = cursor.getString(4);
                rows.add(row);
            }
        }
        return rows;
    }

    synchronized void deleteRecord(long id) {
        helper.getWritableDatabase().delete("slslog", "id = ?", new String[]{String.valueOf(id)});
    }
}
