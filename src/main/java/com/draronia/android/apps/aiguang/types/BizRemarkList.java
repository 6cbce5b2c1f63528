/*
 * Wraps one page of business remarks with paging counts and a type code. Parcelling carries only
 * the remark group, as a count followed by each remark. Total, pages, current page, page size and
 * type code are restored as 0.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;

/**
 * The list of business remarks.
 * 
 */
public class BizRemarkList implements AbType, Parcelable {

    public static final Parcelable.Creator<BizRemarkList> CREATOR = new Creator<BizRemarkList>() {

        @Override
        public BizRemarkList createFromParcel(Parcel source) {
            return new BizRemarkList(source);
        }

        @Override
        public BizRemarkList[] newArray(int size) {
            return new BizRemarkList[size];
        }
    };

    private Group<BizRemark> mBizRemarks;// The business remarks.
    private int mTotalNum;// The total number of records.
    private int mTotalPage;// The total number of pages.
    private int mCurPage;// The current page.
    private int mPerPage;// The number of records per page.
    private int mCtype;

    public Group<BizRemark> getBizRemarks() {
        return mBizRemarks;
    }

    public void setBizRemarks(Group<BizRemark> mBizRemarks) {
        this.mBizRemarks = mBizRemarks;
    }

    /**
     * Exposes the same CREATOR instance that Android reads from the static field.
     */
    public static Parcelable.Creator<BizRemarkList> getCreator() {
        return CREATOR;
    }

    /**
     * The remark group stays null until setBizRemarks is called.
     */
    public BizRemarkList() {
    }

    public BizRemarkList(Parcel in) {
        mBizRemarks = new Group<BizRemark>();
        // Any count read here comes from writeToParcel below, so zero covers both an empty and a
        // null group, and either arrives as an empty group.
        int num_bizs = in.readInt();
        for (int i = 0; i < num_bizs; i++) {
            BizRemark biz = (BizRemark) in.readParcelable(BizRemark.class
                    .getClassLoader());
            mBizRemarks.add(biz);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Emitting 0 for null keeps the count-then-items layout that the Parcel constructor
        // expects.
        if (mBizRemarks != null) {
            dest.writeInt(mBizRemarks.size());
            for (int i = 0; i < mBizRemarks.size(); i++) {
                dest.writeParcelable(mBizRemarks.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public int getTotalNum() {
        return mTotalNum;
    }

    public void setTotalNum(int totalNum) {
        this.mTotalNum = totalNum;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalPage) {
        this.mTotalPage = totalPage;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    public int getPerPage() {
        return mPerPage;
    }

    public void setPerPage(int perPage) {
        this.mPerPage = perPage;
    }

    public int getCtype() {
        return mCtype;
    }

    public void setCtype(int ctype) {
        this.mCtype = ctype;
    }

}
