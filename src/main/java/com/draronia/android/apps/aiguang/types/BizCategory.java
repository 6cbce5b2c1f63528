/*
 * Describes a business category with an id, name, icon resource int, search keyword type, parent
 * id and last-use timestamp. It is parcelable for passing between Android components. The search
 * type crosses the Parcel as its enum ordinal, so writeToParcel needs a non-null mSearchType. The
 * order of the SearchKeywordType constants is also part of the format.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

public class BizCategory implements AbType, Parcelable {

    /**
     * Android uses this public static CREATOR to rebuild categories and arrays from a Parcel. It
     * delegates to the Parcel constructor.
     */
    public static final Creator<BizCategory> CREATOR = new Creator<BizCategory>() {

        @Override
        public BizCategory createFromParcel(Parcel source) {
            return new BizCategory(source);
        }

        @Override
        public BizCategory[] newArray(int size) {
            return new BizCategory[size];
        }

    };

    private String mId;

    private String mName;

    private int mIcon;

    private SearchKeywordType mSearchType;

    /**
     * A parent id links a category to another category's id, for example a MORE_CATEGORY entry
     * under a broader CATEGORY. Nothing in this class checks that the link is valid.
     */
    private String mParentId;

    /**
     * Starts at Long.MIN_VALUE until setLastUseTime is called, so any recorded time compares as
     * later than a category that was never used.
     */
    private long mLastUseTime = Long.MIN_VALUE;

    public BizCategory() {

    }

    /**
     * Reads in the same order writeToParcel writes: id, name, icon, search type, parent id,
     * last-use time.
     */
    public BizCategory(Parcel in) {
        mId = ParcelUtils.readStringFromParcel(in);
        mName = ParcelUtils.readStringFromParcel(in);
        mIcon = in.readInt();
        // Maps the stored int back through values(). For example, 1 yields KEYWORD. An int outside
        // 0 to 3 throws ArrayIndexOutOfBoundsException.
        mSearchType = SearchKeywordType.values()[in.readInt()];
        mParentId = ParcelUtils.readStringFromParcel(in);
        mLastUseTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mId);
        ParcelUtils.writeStringToParcel(dest, mName);
        dest.writeInt(mIcon);
        // Calling ordinal() on a null mSearchType throws NullPointerException, so the type must be
        // set before parcelling.
        dest.writeInt(mSearchType.ordinal());
        ParcelUtils.writeStringToParcel(dest, mParentId);
        dest.writeLong(mLastUseTime);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        this.mIcon = icon;
    }

    public SearchKeywordType getSearchType() {
        return mSearchType;
    }

    public void setSearchType(SearchKeywordType mSearchType) {
        this.mSearchType = mSearchType;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String mParentId) {
        this.mParentId = mParentId;
    }

    public long getLastUseTime() {
        return mLastUseTime;
    }

    public void setLastUseTime(long time) {
        mLastUseTime = time;
    }

    /**
     * Declaration order fixes the ordinals sent through the Parcel: ALL 0, KEYWORD 1, CATEGORY 2,
     * MORE_CATEGORY 3. Inserting or reordering constants changes what an int means.
     */
    public enum SearchKeywordType {
        ALL, // e.g 全国
        KEYWORD, // e.g 酒店
        CATEGORY, // e.g 宾馆连锁
        MORE_CATEGORY // e.g 经济型连锁

    }
}
