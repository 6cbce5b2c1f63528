/*
 * Wraps one page of business pictures with paging counts. Only the picture group crosses a Parcel:
 * writeToParcel writes a count and then each picture, and the Parcel constructor reads that count
 * and rebuilds the group. The four paging numbers are left at 0.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;

/**
 * The list of business picture.
 * 
 */
public class BizPictureList implements AbType, Parcelable {

    public static final Parcelable.Creator<BizPictureList> CREATOR = new Creator<BizPictureList>() {

        @Override
        public BizPictureList createFromParcel(Parcel source) {
            return new BizPictureList(source);
        }

        @Override
        public BizPictureList[] newArray(int size) {
            return new BizPictureList[size];
        }
    };

    private Group<BizPicture> mBizPictures;// The Business picture list.
    private int mTotalNum;// The total number of records.
    private int mTotalPage;// The total number of pages.
    private int mCurPage;// The current page.
    private int mPerPage;// The number of records per page.

    /**
     * Leaves the picture group null until a setter supplies one.
     */
    public BizPictureList() {

    }

    /**
     * A count of 0 gives an empty, non-null group, so a list parcelled while its group was null
     * comes back empty instead of null.
     */
    public BizPictureList(Parcel in) {
        mBizPictures = new Group<BizPicture>();
        int num_bizs = in.readInt();
        for (int i = 0; i < num_bizs; i++) {
            BizPicture biz = (BizPicture) in.readParcelable(BizPicture.class
                    .getClassLoader());
            mBizPictures.add(biz);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing 0 for a null group keeps the format a count followed by that many pictures in
        // every case.
        if (mBizPictures != null) {
            dest.writeInt(mBizPictures.size());
            for (int i = 0; i < mBizPictures.size(); i++) {
                dest.writeParcelable(mBizPictures.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public Group<BizPicture> getBizPictures() {
        return mBizPictures;
    }

    public void setBizPictures(Group<BizPicture> biz_pictures) {
        mBizPictures = biz_pictures;
    }

    /**
     * Reads and writes the same field as getBizPictures and setBizPictures.
     */
    public Group<BizPicture> getmBizPictures() {
        return mBizPictures;
    }

    public void setmBizPictures(Group<BizPicture> mBizPictures) {
        this.mBizPictures = mBizPictures;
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

}
