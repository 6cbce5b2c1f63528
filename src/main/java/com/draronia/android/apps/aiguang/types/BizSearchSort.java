package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

/**
 * Business search sort order, from an "id:name" token of the search.sort.list setting.
 */
public class BizSearchSort implements AbType, Parcelable {

    private String mId;
    private String mName;

    public BizSearchSort(String id, String name) {
        mId = id;
        mName = name;
    }

    /**
     * Reads id then name, the same order as writeToParcel.
     */
    private BizSearchSort(Parcel in) {
        mId = ParcelUtils.readStringFromParcel(in);
        mName = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, mId);
        ParcelUtils.writeStringToParcel(out, mName);
    }

    public static final Parcelable.Creator<BizSearchSort> CREATOR = new Parcelable.Creator<BizSearchSort>() {
        public BizSearchSort createFromParcel(Parcel source) {
            return new BizSearchSort(source);
        }

        public BizSearchSort[] newArray(int size) {
            return new BizSearchSort[size];
        }
    };

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
