/*
 * Gives an Activity one-call access to the collected businesses. Each method opens a fresh
 * CollectionDbAdapter, does one read or clear, and closes it before returning.
 */
package com.draronia.android.apps.aiguang.database;

import android.app.Activity;

import com.draronia.android.apps.aiguang.types.BizList;

public class DatabaseService {
    
    Activity mActivity;
    public DatabaseService(Activity activity) {
        mActivity = activity;
    }
    
    public BizList getVisitHistory(int p, int pn) {
        CollectionDbAdapter dbHandler = new CollectionDbAdapter(mActivity);
        dbHandler.open();
        BizList bizList = dbHandler.getCollection(p, pn);
        dbHandler.close();
        return bizList;
    }
    
    public void clearVisitHistory() {
        CollectionDbAdapter dbHandler = new CollectionDbAdapter(mActivity);
        dbHandler.open();
        // The boolean result is discarded, so callers cannot tell an empty table from a cleared
        // one.
        dbHandler.clearCollection();
        dbHandler.close();
    }
}
