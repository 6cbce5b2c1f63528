/*
 * Defines the database file name, its schema version and the CREATE statements for the collection
 * and statics tables, plus an SQLiteOpenHelper that applies them. DatabaseHelper is an inner
 * non-static class so it can read the enclosing instance's SQL strings, and subclasses construct
 * it in their open methods. A new database gets both tables. Each open recreates any table that is
 * missing. A version change drops both tables and rebuilds them, losing all stored rows.
 */
package com.draronia.android.apps.aiguang.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库管理类
 */
public class DbAdapter {
    /**
     * Raising this number makes onUpgrade run on existing databases, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "aibangmobile.db";

    /**
     * created must be set because CollectionDbAdapter orders and replaces rows by it. bid, name
     * and city are also not null, so inserts lacking them fail.
     */
    private String mCreateCollectionTableSql =
        "CREATE TABLE collection ("
        + "_id INTEGER primary key autoincrement, "
        + "bid text not null, "
        + "name text not null, "
        + "city text not null, "
        + "addr text, "
        + "tel text, "
        + "mapx text, "
        + "mapy text, "
        + "created INTEGER not null, "
        + "picid text, "
        + "tag text, "
        + "price text, "
        + "rating double, " 
        + "descriptor text" 
        + ");";


    /**
     * addtime holds the insert time in milliseconds, set by StaticsDBAdapter.insert; every column
     * except _id is required.
     */
    private String mCreateStaticsTableSql =
        "CREATE TABLE statics ("
        + "_id INTEGER primary key autoincrement, "
        + "activity text not null, "
        + "item text not null, "
        + "actionId INTEGER not null, "
        + "extra text not null, "
        + "addtime INTEGER not null "
        + ");";

    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.e("", "create collection table");
            db.execSQL(mCreateCollectionTableSql);
            Log.e("", "create statics table");
            db.execSQL(mCreateStaticsTableSql);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // 判断表是否存在
            Cursor cur = db.query("sqlite_master", null, "type=\"table\" and name=\"collection\"", null, null, null, null);
            int result = cur.getCount();
            cur.close();
            if (result <= 0) {
                Log.e("", "collection table not exist, create it");
                db.execSQL(mCreateCollectionTableSql);
            }
            
            // 判断表是否存在
            cur = db.query("sqlite_master", null, "type=\"table\" and name=\"statics\"", null, null, null, null);
            result = cur.getCount();
            cur.close();
            if (result <= 0) {
                Log.e("", "statics table not exist, create it");
                db.execSQL(mCreateStaticsTableSql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS collection;");
            db.execSQL("DROP TABLE IF EXISTS statics;");
            onCreate(db);
        }
    }
}
