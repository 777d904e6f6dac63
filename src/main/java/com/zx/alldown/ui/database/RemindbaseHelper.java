/*
 * Small key-value store in remind.db where each row pairs a text id with a text value in column
 * yxbz. Callers insert, query or delete by id. Nothing stops several rows sharing an id, so
 * readers such as SetupActivity walk the cursor and keep the last value.
 */
package com.zx.alldown.ui.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 提醒与设置：id 对应一个值（yxbz），如 "1007" 已选型号、"1008" 手机型号、"1009" 同意隐私协议 */
public class RemindbaseHelper extends SQLiteOpenHelper {

    public RemindbaseHelper(Context context) {
        super(context, "remind.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is only the row key. Lookups use the id text column, which has no unique constraint.
        db.execSQL("create table remind (_id integer primary key autoincrement, id text, yxbz text)");
    }

    /**
     * The empty body means a raised version number would leave the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertRemindNum(String id, String value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("yxbz", value);
        getWritableDatabase().insert("remind", null, values);
    }

    /**
     * Returns an open cursor over every row with this id; the caller must close it.
     */
    public Cursor queryRemindNumById(String id) {
        return getReadableDatabase().query("remind", null, "id = ?", new String[]{id}, null, null, null);
    }

    /**
     * Removes every row with that id, so delete-then-insert replaces a value.
     */
    public void delRemindNumById(String id) {
        getWritableDatabase().delete("remind", "id = ?", new String[]{id});
    }
}
