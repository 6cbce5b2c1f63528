/*
 * Records usage events in the statics table and reads them back oldest first. open() builds a
 * DatabaseHelper and takes its writable handle, which the other methods need, and close() releases
 * it. Each event carries an activity name, an item, one of the ACTION_ codes below as actionId,
 * extra text and an insert timestamp. getStaticsRecords and delete(size) both work from the lowest
 * _id upward, so a caller can read the oldest N rows and then remove the same N.
 */
package com.draronia.android.apps.aiguang.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.StaticsItem;

import java.util.Calendar;

public class StaticsDBAdapter extends DbAdapter {

    private static final String TAG = "StaticsDBAdapter";

    /**
     * Event codes stored in the actionId column, numbered 0 to 17.
     */
    public static final int ACTION_ACTIVITY_START = 0;
    public static final int ACTION_ACTIVITY_END = 1;
    public static final int ACTION_ITEM_CLICKED = 2;
    public static final int ACTION_GET_LOCATION_START = 3;
    public static final int ACTION_GET_LOCATION_SUCCESS = 4;
    public static final int ACTION_GET_LOCATION_ABORT = 5;
    public static final int ACTION_APPLICATION_START = 6;
    public static final int ACTION_APPLICATION_END = 7;
    public static final int ACTION_SEARCH_LIST_TURN_PAGE = 8;
    public static final int ACTION_GET_LOCATON_CITY = 9;
    public static final int ACTION_GET_CRASH_INFO = 10;
    public static final int ACTION_SELECTOR = 11;
    public static final int ACTION_NETWORK_MEASURE = 12;
    public static final int ACTION_FIRST_GET_ADDRESS = 13;
    public static final int ACTION_GEOCODER_FAIL = 14;
    public static final int ACTION_VOICE_MEASURE = 15;
    public static final int ACTION_DIAL = 16;
    
    public static final int ACTION_ENTRY_INFO_OF_FOOD = 17;

    public static final String KEY_ROWID = "_id";

    public static final String KEY_ACTIVITY = "activity";
    public static final String KEY_ITEM = "item";
    public static final String KEY_ACTIONID = "actionId";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_ADDTIME = "addtime";

    public static final String TABLE_NAME = "statics";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private Context mCtx;

    public StaticsDBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Unlike CollectionDbAdapter.open, a failure to get the writable database is passed on to the
     * caller.
     */
    public StaticsDBAdapter open() throws SQLException {
        this.mDbHelper = new DatabaseHelper(this.mCtx);
        this.mDb = this.mDbHelper.getWritableDatabase();
        Log.d(TAG, "open func in StaticsDBAdapter");
        return this;
    }

    public void close() {
        this.mDbHelper.close();
        Log.d(TAG, "close func in StaticsDBAdapter");
    }

    public boolean insert(ContentValues initValues) {
        Calendar cal = Calendar.getInstance();
        // Stamps the row with the current time in milliseconds, replacing any addtime the caller
        // supplied.
        initValues.put(KEY_ADDTIME, cal.getTimeInMillis());

        long rowId = this.mDb.insert(TABLE_NAME, null, initValues);
        // insert returns -1 on failure, for example when a required column such as extra is
        // missing, so only a positive id counts as success.
        return rowId > 0;
    }

    public boolean clear() {
        int result = this.mDb.delete(TABLE_NAME, null, null);
        return result > 0;
    }

    public void delete(int size) {
        // Zero or negative sizes do nothing. Otherwise the oldest rows by _id are deleted: size 10
        // removes the ten lowest ids, or all rows if fewer than ten exist.
        if (size > 0) {
            String template = "DELETE FROM %s WHERE %s IN (SELECT %s FROM %s ORDER BY %s ASC LIMIT %d)";
            String sql = String.format(template, TABLE_NAME, KEY_ROWID,
                    KEY_ROWID, TABLE_NAME, KEY_ROWID, size);
            this.mDb.execSQL(sql);
        }
    }

    public Group<StaticsItem> getStaticsRecords(int num) {
        Group<StaticsItem> recordList = new Group<StaticsItem>();
        // The limit num is passed as a string, and ascending _id returns the oldest num rows. With
        // all columns selected, the indices follow the table order: 0 is _id and is skipped, then
        // activity, item, actionId, extra and addtime.
        Cursor recordsCursor = this.mDb.query(TABLE_NAME, null, null, null,
                null, null, KEY_ROWID + " ASC", String.valueOf(num));

        if (recordsCursor != null) {
            recordsCursor.moveToFirst();
            while (!recordsCursor.isAfterLast()) {
                StaticsItem item = new StaticsItem();
                item.setActivity(recordsCursor.getString(1));
                item.setItem(recordsCursor.getString(2));
                item.setActionId(recordsCursor.getInt(3));
                item.setExtra(recordsCursor.getString(4));
                // addtime is stored as an integer but read as a string, which gives its decimal
                // digits.
                item.setAddtime(recordsCursor.getString(5));
                recordList.add(item);
                recordsCursor.moveToNext();
            }
            recordsCursor.close();
            return recordList;
        } else {
            return recordList;
        }
    }
}
