package com.norrovel.dating.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.bean.profile.UserBean;

/**
 * Keeps the signed-in user on the device, as one row of JSON.
 */
public class UniversalDao {
    private static final String TABLE_USER = "user";
    private static final int CURRENT_USER_ROW = 1;
    private final SQLiteOpenHelper helper;

    public UniversalDao(Context context) {
        helper = new SQLiteOpenHelper(context, "universal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The stored user, or null when nobody has signed in on this device. */
    public UserBean queryUser() {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT json FROM " + TABLE_USER + " WHERE id = ?", new String[]{String.valueOf(CURRENT_USER_ROW)})) {
            return cursor.moveToFirst() ? JSON.parseObject(cursor.getString(0), UserBean.class) : null;
        }
    }

    /** Stores the user in place of the last one; a null user removes it. */
    public void addUser(UserBean user) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (user == null) {
            db.delete(TABLE_USER, "id = ?", new String[]{String.valueOf(CURRENT_USER_ROW)});
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", CURRENT_USER_ROW);
        values.put("json", JSON.toJSONString(user));
        db.insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void closeDatabase() {
        helper.close();
    }
}
