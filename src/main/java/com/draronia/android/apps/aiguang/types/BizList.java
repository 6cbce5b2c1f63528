/*
 * Holds one page of business search results together with paging counts, search radius, keyword
 * correction data and the filters offered for the search. Instances are filled through the setters
 * and passed between Android components as a Parcelable. writeToParcel emits a fixed sequence of
 * values and the private Parcel constructor reads the same sequence back, so the two must change
 * together. Only part of the state makes that trip, and the rest comes back at its default.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

/**
 * The business list.
 * 
 */
public class BizList implements AbType, Parcelable {

    /**
     * Android looks up this static CREATOR to rebuild a BizList from a parcel; it hands the parcel
     * to the private Parcel constructor.
     */
    public static final Parcelable.Creator<BizList> CREATOR = new Creator<BizList>() {

        @Override
        public BizList createFromParcel(Parcel source) {
            return new BizList(source);
        }

        @Override
        public BizList[] newArray(int size) {
            return new BizList[size];
        }
    };

    private Group<Biz> mBizs;// The business list.
    private int mBizTotal;// The total number of records
    private int mTotalPage;// The total number of pages.
    private int mCurPage;// The current page.
    private int mPerPage;// The number of records per page.
    private int mRadius;// The query radius.
    private int mRealRadius;// The real radius.
    private String mKeyword;// The keyword used to search for the business.
    private String mAddr;// The address used to search for the business.
    /**
     * Carried across parcels as the first value written.
     */
    private String mRankTagTree;
    private Group<BizSearchFilter> mOptions;// The search options.
    private boolean mIsKeyCorrResult;// Whether the query keyword was corrected.
    private String mQueryKeyWord;// Query keyword.
    private String mCorreKeyword;// Correction keyword
    /**
     * Parcelled as the last int, after the correction keyword.
     */
    private int mExtCityNum;

    /**
     * Starts both groups empty rather than null, so getBizs and getSearchFilters return an empty
     * group on a fresh instance.
     */
    public BizList() {
        mBizs = new Group<Biz>();
        mOptions = new Group<BizSearchFilter>();
    }

    public Group<Biz> getBizs() {
        return mBizs;
    }

    public void setBizs(Group<Biz> bizs) {
        this.mBizs = bizs;
    }

    public int getBizTotal() {
        return mBizTotal;
    }

    public void setBizTotal(int bizTotal) {
        this.mBizTotal = bizTotal;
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

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    public int getRealRadius() {
        return mRealRadius;
    }

    public void setRealRadius(int realRadius) {
        this.mRealRadius = realRadius;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setCorrKeyword(String corrKeyword) {
        this.mCorreKeyword = corrKeyword;
    }

    public String getCorrKeyword() {
        return mCorreKeyword;
    }

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    public String getAddr() {
        return mAddr;
    }

    public void setAddr(String addr) {
        this.mAddr = addr;
    }

    public String getRankTagTree() {
        return mRankTagTree;
    }

    public void setRankTagTree(String rankTagTree) {
        mRankTagTree = rankTagTree;
    }

    public void setSearchOptions(Group<BizSearchFilter> options) {
        mOptions = options;
    }

    public Group<BizSearchFilter> getSearchFilters() {
        return mOptions;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: rank tag tree, business count
     * and then that many Biz entries, correction flag, query keyword, correction keyword, city
     * count. Paging numbers, radii, keyword and address are not in the parcel, so they stay 0 or
     * null, and the filter group starts empty.
     */
    private BizList(Parcel in) {
        mOptions = new Group<BizSearchFilter>();

        mRankTagTree = ParcelUtils.readStringFromParcel(in);

        mBizs = new Group<Biz>();
        // The count prefix tells how many Biz entries follow; a group written as null arrives here
        // as 0 and yields an empty group.
        int num_bizs = in.readInt();
        for (int i = 0; i < num_bizs; i++) {
            Biz biz = (Biz) in.readParcelable(Biz.class.getClassLoader());
            mBizs.add(biz);
        }

        mIsKeyCorrResult = ParcelUtils.readBooleanFromParcel(in);

        mQueryKeyWord = ParcelUtils.readStringFromParcel(in);

        mCorreKeyword = ParcelUtils.readStringFromParcel(in);

        mExtCityNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order here is the wire format, so reordering or adding a field needs the same change
        // in the Parcel constructor.
        ParcelUtils.writeStringToParcel(dest, mRankTagTree);

        // A null group is written as a zero count so the reader always finds a count: null becomes
        // 0 and reads back as an empty group.
        if (mBizs != null) {
            dest.writeInt(mBizs.size());
            for (int i = 0; i < mBizs.size(); i++) {
                dest.writeParcelable(mBizs.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }

        ParcelUtils.writeBooleanToParcel(dest, mIsKeyCorrResult);

        ParcelUtils.writeStringToParcel(dest, mQueryKeyWord);

        ParcelUtils.writeStringToParcel(dest, mCorreKeyword);

        dest.writeInt(mExtCityNum);
    }

    public void setIsKeyCorrResult(boolean isKeyCorrResult) {
        mIsKeyCorrResult = isKeyCorrResult;
    }

    public boolean getIsKeyCorrResult() {
        return mIsKeyCorrResult;
    }

    public void setQueryKeyword(String queryKeyWord) {
        mQueryKeyWord = queryKeyWord;
    }

    public String getQueryKeyword() {
        return mQueryKeyWord;
    }

    public void setExtCityNum(int extCityNum) {
        mExtCityNum = extCityNum;
    }

    public int getExtCityNum() {
        return mExtCityNum;
    }

}
