/*
 * Describes one way to order bus transfer results: a display name, a SortType and a string id.
 * getList builds the six fixed choices in enum order with ids "0" to "5", and getDefault builds a
 * new copy of the first of them. Instances travel through Android parcels with the type stored as
 * its enum ordinal.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

public class BusTransferSort implements AbType, Parcelable {
    /**
     * Parcels store the ordinal, so reordering or inserting constants changes which type an
     * already written value maps back to.
     */
    public static enum SortType {
        COMPOSITE,
        TRANSFER,
        FOOT,
        TIME,
        DISTANCE,
        SUBWAY
    }

    private String mName;
    private SortType mType;
    private String mId;
    public static final Parcelable.Creator<BusTransferSort> CREATOR = new Parcelable.Creator<BusTransferSort>() {
        public BusTransferSort createFromParcel(Parcel source) {
            return new BusTransferSort(source);
        }

        public BusTransferSort[] newArray(int size) {
            return new BusTransferSort[size];
        }
    };

    public static BusTransferSort getDefault() {
        return new BusTransferSort("综合排序", SortType.COMPOSITE, "0");
    }

    /**
     * Returns a new mutable list on each call; the ids follow the order of SortType, so TIME, the
     * fourth constant, gets id "3".
     */
    public static List<BusTransferSort> getList() {
        List<BusTransferSort> list = new ArrayList<BusTransferSort>();
        list.add(new BusTransferSort("综合排序", SortType.COMPOSITE, "0"));
        list.add(new BusTransferSort("换乘最少", SortType.TRANSFER, "1"));
        list.add(new BusTransferSort("步行最少", SortType.FOOT, "2"));
        list.add(new BusTransferSort("时间最短", SortType.TIME, "3"));
        list.add(new BusTransferSort("距离最短", SortType.DISTANCE, "4"));
        list.add(new BusTransferSort("地铁优先", SortType.SUBWAY, "5"));
        return list;
    }

    public BusTransferSort(String name, SortType type, String id) {
        mName = name;
        mType = type;
        mId = id;
    }

    public BusTransferSort(Parcel in) {
        mName = ParcelUtils.readStringFromParcel(in);
        // An int outside 0 to 5 makes the values() indexing throw ArrayIndexOutOfBoundsException.
        mType = SortType.values()[in.readInt()];
        mId = ParcelUtils.readStringFromParcel(in);
    }

    public String getName() {
        return mName;
    }

    public SortType getType() {
        return mType;
    }

    public String getId() {
        return mId;
    }

    public boolean isAggr() {
        return mType == SortType.COMPOSITE;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, mName);
        // mType must be non-null here, because ordinal() is called on it.
        out.writeInt(mType.ordinal());
        ParcelUtils.writeStringToParcel(out, mId);
    }
}
