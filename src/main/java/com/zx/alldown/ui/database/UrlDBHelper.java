/*
 * Stores sign strings in url.db keyed by a text id. insertURL always adds a new row, while
 * updateUrlDataById rewrites sign on every row with that id. The queries return open cursors that
 * the caller closes. The home screen test expects exactly one row after two launches, so the
 * writer of id "1001" must update rather than insert once a row exists.
 */
package com.zx.alldown.ui.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 解析接口数据：id "1001" 存放版本检查返回的 sign 列表 */
public class UrlDBHelper extends SQLiteOpenHelper {

    public UrlDBHelper(Context context) {
        super(context, "url.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table url (_id integer primary key autoincrement, id text, sign text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertURL(String id, String sign) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("sign", sign);
        getWritableDatabase().insert("url", null, values);
    }

    /**
     * Changes nothing when no row has this id; it never inserts.
     */
    public void updateUrlDataById(String id, String sign) {
        ContentValues values = new ContentValues();
        values.put("sign", sign);
        getWritableDatabase().update("url", values, "id = ?", new String[]{id});
    }

    /**
     * All rows with no filter; the tests count them to check that the sign list is not duplicated.
     */
    public Cursor queryUrlData() {
        return getReadableDatabase().query("url", null, null, null, null, null, null);
    }

    public Cursor queryUrlDataById(String id) {
        return getReadableDatabase().query("url", null, "id = ?", new String[]{id}, null, null, null);
    }
}
