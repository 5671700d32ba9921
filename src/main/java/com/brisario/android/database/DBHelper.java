/*
 * Defines the local SQLite schema: two tables of text columns (only uptime is an integer). One
 * table holds individual letters and the other holds one summary row per dialog. Both carry a
 * user_id so that several signed-in users can share one file. Android calls onCreate when the file
 * has no tables yet, and onUpgrade when DATABASE_VERSION rises above the stored version.
 */
package com.brisario.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    public static String TABLE_NAME_LETTER ="letter";
    public static String TABLE_NAME_LETTER_LIST ="letter_list";

    public static final String DATABASE_NAME = "nan37.db";
    /**
     * onUpgrade only runs when this number is raised.
     */
    public static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME , null, DATABASE_VERSION);//创建数据库
    }

    /**
     * IF NOT EXISTS lets DBManager.refreshDB call this again after dropping only one table,
     * without failing on the table that still exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建数据库
        Log.i("TT", "create a database");
        //创建数据库表
        db.execSQL("CREATE TABLE IF NOT EXISTS "  + TABLE_NAME_LETTER
                + "(id TEXT,dialog_id TEXT,target_uid TEXT,uid TEXT,content TEXT,user_id TEXT,ctime TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS "  + TABLE_NAME_LETTER_LIST
                + "(dialog_id TEXT,uid1 TEXT,uid2 TEXT,content TEXT,imageids TEXT,nickname1 TEXT," +
                "nickname2 TEXT,user_id TEXT,avatar1 TEXT,avatar2 TEXT,uptime INT,deleted TEXT)");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //更新数据库
        Log.i("TT", "update a database");
        // Only the letter table gains a column here; letter_list keeps its original columns.
        db.execSQL("ALTER TABLE " + TABLE_NAME_LETTER + " ADD COLUMN other STRING");
    }
}
