/*
 * Describes a route-sorting choice as a display name, a SortType and a string id, with three
 * presets from getList. The Parcel format is the name, then the SortType ordinal, then the id. The
 * Parcel constructor reads them in that order and maps the ordinal back to its constant.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

public class DriveSort implements AbType, Parcelable {

    /**
     * SortType is parcelled by ordinal, so reordering or inserting constants changes how an
     * ordinal maps to a constant when read back.
     */
    public enum SortType {
        SPEED, EXPENSE, DISTANCE
    }

    private String mName;
    private SortType mType;
    private String mId;

    public static DriveSort getDefault() {
        return new DriveSort("速度优先", SortType.SPEED, "0");
    }

    public static List<DriveSort> getList() {
        List<DriveSort> sorts = new ArrayList<DriveSort>();
        sorts.add(new DriveSort("速度优先", SortType.SPEED, "0"));
        sorts.add(new DriveSort("费用优先", SortType.EXPENSE, "1"));
        sorts.add(new DriveSort("距离优先", SortType.DISTANCE, "2"));
        return sorts;
    }

    public DriveSort(String name, SortType type, String id) {
        mName = name;
        mType = type;
        mId = id;
    }

    public DriveSort(Parcel in) {
        mName = ParcelUtils.readStringFromParcel(in);
        // Maps the written ordinal back to its constant; for example, 1 gives EXPENSE. An int
        // outside 0 to 2 throws ArrayIndexOutOfBoundsException.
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


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, mName);
        // A null mType throws NullPointerException here, so any instance that is parcelled must be
        // built with a type.
        out.writeInt(mType.ordinal());
        ParcelUtils.writeStringToParcel(out, mId);
    }


    public static final Creator<DriveSort> CREATOR = new Creator<DriveSort>() {

        @Override
        public DriveSort[] newArray(int size) {
            return new DriveSort[size];
        }


        @Override
        public DriveSort createFromParcel(Parcel source) {
            return new DriveSort(source);
        }
    };
}
