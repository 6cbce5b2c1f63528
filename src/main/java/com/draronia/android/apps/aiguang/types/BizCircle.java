/*
 * Describes a place used as the area for a search: an id, a display name, a parent id, an optional
 * coordinate and a SearchAddressType that the is-methods test. It is parcelled field by field, and
 * the Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.ParcelUtils;

public class BizCircle implements AbType, Parcelable {

    public static enum SearchAddressType {
        CITY, ADDRESS, AROUND, CURRENT // ADDRESS: 最近访问等非当前位置参照搜索类型
    }

    private String mId;
    private String mName;
    private String mParentId;
    /**
     * Both non-Parcel constructors set this to AROUND, so it is non-null unless a caller passes
     * null to setSearchType.
     */
    private SearchAddressType mSearchType;

    private GpsCoord mCoord;

    public BizCircle() {
        mSearchType = SearchAddressType.AROUND;
    }

    public BizCircle(String name, GpsCoord coord) {
        mName = name;
        mCoord = coord;
        mSearchType = SearchAddressType.AROUND;
    }

    public BizCircle(Parcel in) {
        mId = ParcelUtils.readStringFromParcel(in);
        mName = ParcelUtils.readStringFromParcel(in);
        // The stored int indexes values(), so it must be an ordinal written by writeToParcel;
        // reordering the enum changes which constant it picks.
        mSearchType = SearchAddressType.values()[in.readInt()];

        mCoord = in.readParcelable(GpsCoord.class.getClassLoader());
        mParentId = ParcelUtils.readStringFromParcel(in);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, mId);
        ParcelUtils.writeStringToParcel(out, mName);
        // The type is written as its ordinal, which depends on the enum's declaration order.
        out.writeInt(mSearchType.ordinal());

        // The coordinate goes between the type and the parent id; the reader must keep this exact
        // order.
        out.writeParcelable(mCoord, flags);
        ParcelUtils.writeStringToParcel(out, mParentId);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public GpsCoord getCoord() {
        return mCoord;
    }

    public void setCoord(GpsCoord coord) {
        this.mCoord = coord;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public SearchAddressType getSearchType() {
        return mSearchType;
    }

    public void setSearchType(SearchAddressType searchType) {
        this.mSearchType = searchType;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        this.mParentId = parentId;
    }

    /**
     * A null coordinate means no position is known; the name-only factories in BizCircleTree leave
     * it unset.
     */
    public boolean hasCoord() {
        return mCoord != null;
    }

    public boolean isCurrentLocation() {
        return mSearchType == SearchAddressType.CURRENT;
    }
    
    /**
     * True for AROUND, the default type given by both plain constructors.
     */
    public boolean isCircum() {
        return mSearchType == SearchAddressType.AROUND;
    }

    public boolean isCity() {
        return mSearchType == SearchAddressType.CITY;
    }

    @Override
    public String toString() {
        return mName;
    }

    public static final Parcelable.Creator<BizCircle> CREATOR = new Parcelable.Creator<BizCircle>() {
        @Override
        public BizCircle createFromParcel(Parcel source) {
            return new BizCircle(source);
        }

        @Override
        public BizCircle[] newArray(int size) {
            return new BizCircle[size];
        }
    };

}
