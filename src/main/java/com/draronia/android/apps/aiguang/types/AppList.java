/*
 * Holds one page of App results plus the paging figures that came with it. The numbers are stored
 * exactly as set and are never cross-checked against each other or against the group's size.
 */
package com.draronia.android.apps.aiguang.types;

import com.draronia.android.common.types.AbType;

public class AppList implements AbType {

    /**
     * Starts as an empty Group, so getAppList is non-null until setAppList replaces it, possibly
     * with null.
     */
    private Group<App>      mApps       = new Group<App>();
    /**
     * All four counters default to 0. For example, a fresh AppList reports page 0 of 0 with 0
     * items until the setters are called.
     */
    private int             mCurrPage, mPerPage, mTotalPage, mTotalNum;            // mTotalPage: 总页数

    public void setAppList(Group<App> apps) {
        mApps = apps;
    }

    public Group<App> getAppList() {
        return mApps;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
    }

    public void setTotalNum(int totalNum) {
        mTotalNum = totalNum;
    }

    public void setCurrPage(int currPage) {
        mCurrPage = currPage;
    }

    public void setPerPage(int perPage) {
        mPerPage = perPage;
    }

    public int getTotalNum() {
        return mTotalNum;
    }

    public int getCurrPage() {
        return mCurrPage;
    }

    public int getPerPage() {
        return mPerPage;
    }

}
