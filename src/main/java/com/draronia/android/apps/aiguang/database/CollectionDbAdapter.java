/*
 * Stores businesses the user has collected in the "collection" SQLite table and reads them back,
 * either as cursors or as a BizList of Biz objects. open() must be called first: it builds a
 * DatabaseHelper and takes its writable handle mDb, which the other methods use, and close()
 * closes the helper. insertCollection stamps each row with the current time in "created" and first
 * removes an earlier row with the same bid. It then inserts while the table is under MAX_ITEMS, or
 * otherwise overwrites the row with the smallest created value, so it never grows the table past
 * that cap.
 */
package com.draronia.android.apps.aiguang.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizList;
import com.draronia.android.apps.aiguang.types.Group;

import java.util.Calendar;

public class CollectionDbAdapter extends DbAdapter {
    private static final String TAG = "CollectionDbAdapter";
    /**
     * Row cap checked by insertCollection: at 25 rows a new entry overwrites the oldest one
     * instead of being added.
     */
    public static final int MAX_ITEMS = 25;

    /**
     * Column names for the collection table; they must match mCreateCollectionTableSql in
     * DbAdapter.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_CREATED = "created";
    public static final String KEY_TAG = "tag";
    public static final String KEY_PICID = "picid";
    public static final String KEY_PRICE = "price";
    public static final String KEY_BID = "bid";
    public static final String KEY_NAME = "name";
    public static final String KEY_ADDR = "addr";
    public static final String KEY_CITY = "city";
    public static final String KEY_TEL = "tel";
    public static final String KEY_MAPX = "mapx";
    public static final String KEY_MAPY = "mapy";
    public static final String KEY_RATING = "rating";
    public static final String KEY_DESCRIPTOR = "descriptor";

    public static final String TABLE_NAME = "collection";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private Context mCtx;

    public CollectionDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * If getWritableDatabase throws, the error is only printed and open still returns this,
     * leaving mDb unset.
     */
    public CollectionDbAdapter open() throws SQLException {
        this.mDbHelper = new DatabaseHelper(this.mCtx);
        try {
            this.mDb = this.mDbHelper.getWritableDatabase();
        } catch(Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "open func in CollectionDbAdapter");
        return this;
    }

    /**
     * Closes the helper and the database handle it gave out, so the adapter must be opened again
     * before further use.
     */
    public void close() {
        this.mDbHelper.close();
        Log.e(TAG, "close func in CollectionDbAdapter");
    }
    
    /**
     * 通过查询元组数来判断收藏是否已经存在
     */
    public boolean isExist(String bid, String city) {
        String query = "SELECT * FROM " + TABLE_NAME + 
            " WHERE " + KEY_BID + "=?";
        String[] args = new String[] {
            bid
        };
        // Counts the rows whose bid equals the argument; a count above zero means the business is
        // already collected.
        Cursor cur = mDb.rawQuery(query, args);
        int result = cur.getCount();
        cur.close();
        
        return result > 0;
    }

    public boolean insertCollection(ContentValues initValues) {
        boolean result = false;
        try {
            Cursor cur = null;

            Calendar cal = Calendar.getInstance();
            
            // Current time in milliseconds, used both for newest-first ordering and to find the
            // oldest row when the table is full.
            initValues.put(KEY_CREATED, cal.getTimeInMillis());
            
            // An existing entry with the same bid is deleted first, so collecting a business again
            // moves it to the newest position. If bid or city is absent from initValues, get
            // returns null and toString throws; the catch below then returns false.
            if (isExist(initValues.get(KEY_BID).toString(), initValues.get(KEY_CITY).toString())) {
                int ret = this.mDb.delete(TABLE_NAME, KEY_BID + " = ?",
                    new String[] {initValues.get(KEY_BID).toString()});
                Log.d(TAG, "delete result"+ret);
            }
            // 将新收藏的插入或者修改
            cur = this.mDb.query(TABLE_NAME, null, null,
                    null, null, null, null);
            // Counts all rows after that delete. For example, 24 rows allows an insert, and 25
            // takes the overwrite branch.
            result = cur.getCount() < MAX_ITEMS;
            cur.close();

            if (result) {
                long rowId = this.mDb.insert(TABLE_NAME, null, initValues);
                Log.d("temp", "id = " + rowId);
                // insert returns -1 on failure, such as a missing not-null column, so only a
                // positive row id counts as success.
                result = rowId > 0;
            }
            else {  //更新
                // The table is full, so find the smallest created timestamp, which is the oldest
                // entry, and overwrite that row with the new values; the row count stays at
                // MAX_ITEMS.
                String sql = "select min(" + KEY_CREATED + ") from " + TABLE_NAME;
                cur = this.mDb.rawQuery(sql, null);

                cur.moveToFirst();
                long lowerId = cur.getLong(0);
                cur.close();

                String clause = KEY_CREATED + "=" + lowerId;
                int rows = this.mDb.update(TABLE_NAME, initValues, clause, null);
                result = rows > 0;
            }
        }
        catch (Exception e) {
            // Any exception in the steps above, including a failed query or a missing key, ends
            // with false.
            Log.e("temp", "收藏数据库插入异常");
            result = false;
        }

        return result;
    }

    public boolean deleteCollection(long rowId) {
        // Deletes by primary key and returns true only if a row with that _id existed.
        int ret = this.mDb.delete(TABLE_NAME, KEY_ROWID + "=" + rowId, null);
        return ret > 0;
    }

    public boolean clearCollection() {
        // Removes every row; it returns false when the table was already empty.
        int ret = this.mDb.delete(TABLE_NAME, null, null);
        return ret > 0;
    }

    public Cursor getAllCollections(String city) {
        // Returns the rows for one city, grouped by bid, newest created first. The caller owns the
        // cursor and must close it.
        return this.mDb.query(TABLE_NAME, null, KEY_CITY + "=?", new String[] {city}, KEY_BID, null, KEY_CREATED + " DESC");
    }

    public Cursor getCollections(long rowId) throws SQLException {
        // Distinct query on the primary key, moved to its first row. An unknown id yields an empty
        // cursor.
        Cursor mCursor = this.mDb.query(true, TABLE_NAME, null, KEY_ROWID + "=" + rowId,
            null, null, null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**
     * Reads all collected rows, newest first, into a BizList. Cursor indices follow the SELECT
     * order: index 0 is _id and is not copied, 1 is bid used as the Biz id, and 12 is descriptor
     * stored as the special text.
     */
    public BizList getCollection(int p, int pn) {
        
        String sql = "SELECT " + 
        KEY_ROWID + ", " + 
        KEY_BID + ", " + 
        KEY_NAME + ", " + 
        KEY_ADDR + ", " + 
        KEY_CITY + ", " + 
        KEY_TEL + ", " + 
        KEY_MAPX + ", " + 
        KEY_MAPY + ", " +
        KEY_PICID + ", " +
        KEY_TAG + ", " +
        KEY_RATING + ", " +
        KEY_PRICE + ", " +
        KEY_DESCRIPTOR +
        " FROM " + TABLE_NAME +
        " ORDER BY " + KEY_CREATED + " DESC";
        
        // The readable handle is the helper's shared database, the same one as mDb, so it stays
        // open for the adapter's other methods and closes with close().
        SQLiteDatabase db = this.mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        
        BizList bizList = new BizList();
        Group<Biz> bizs = new Group<Biz>();
        bizList.setBizs(bizs);
        
        // On an empty table moveToFirst leaves the cursor past the end, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            Biz biz = new Biz();
            biz.setId(cursor.getString(1));
            biz.setName(cursor.getString(2));
            biz.setAddress(cursor.getString(3));
            biz.setCity(cursor.getString(4));
            biz.setTel(cursor.getString(5));
            biz.setMapX(cursor.getString(6));
            biz.setMapY(cursor.getString(7));
            biz.setLogo(cursor.getString(8));
            biz.setRankTag(cursor.getString(9));
            biz.setRating(cursor.getDouble(10));
            biz.setPrice(cursor.getString(11));
            biz.setSpecial(cursor.getString(12));
            
            bizs.add(biz);
            cursor.moveToNext();
        }
        cursor.close();
        return bizList;
        
    }
}
