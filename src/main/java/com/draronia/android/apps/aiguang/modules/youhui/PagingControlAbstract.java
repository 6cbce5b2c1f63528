/*
 * Pages through a list one page at a time: getMoreData asks the subclass's getData for page
 * mNextPage with mPn as the page size, advances only on a non-null result and takes that result's
 * total page count as the new bound. A failed fetch is kept in mException, which makes
 * isHasDataAfterGet false until resetMembers clears it.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import android.util.Log;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;

import java.io.IOException;

public abstract class PagingControlAbstract{

    public static interface ListAble{
        int getTotalPage();
    }

    /**
     * Both start at 1, so the first call always fetches page 1; with a total page count of 3,
     * pages 1, 2 and 3 are fetched and mNextPage ends at 4, stopping further calls.
     */
    private int mNextPage = 1;
    private int mTotalPage = 1;
    private Exception mException;
    private int mPn;

    public PagingControlAbstract(int pn){
        mPn = pn;
    }

    public boolean isHasDataAfterGet(){
        return (mException == null && mNextPage <= mTotalPage);
    }

    public ListAble getMoreData(){
        ListAble applist = null;
        if (isHasMoreData()) {
            try {
                applist = getData(mNextPage,mPn);
            } catch (Exception e) {
                mException = e;
                Log.d("temp",mException.toString());
            }
            if (applist != null) {
                mNextPage++;
                mTotalPage = applist.getTotalPage();
            }
        }
        return applist;
    }

    public void resetMembers()
    {
        mException = null;
    }

    public Exception getException(){
        return mException;
    }

    private boolean isHasMoreData() {
        return mNextPage <= mTotalPage;
    }

    public int getNextPage(){
        return mNextPage;
    }

    public abstract ListAble getData(int pagenum, int pagesize) throws CredentialException, ParseException, AiguangException, IOException;
}
