/*
 * Represents a discount status as an id and a name. getList supplies two presets and getDefault
 * supplies id 1. The status is parcelled as the id followed by the name, and the Parcel
 * constructor reads them back in the same order.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountState implements AbType, Parcelable {

    private String mName;
    private int mId;
    
    public DiscountState(int id, String name) {
        mId = id;
        mName = name;
    }
    
    public DiscountState(Parcel in) {
        mId = in.readInt();
        mName = ParcelUtils.readStringFromParcel(in);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mId);
        ParcelUtils.writeStringToParcel(out, mName);
    }

    public static final Parcelable.Creator<DiscountState> CREATOR = new Parcelable.Creator<DiscountState>() {
        public DiscountState createFromParcel(Parcel source) {
            return new DiscountState(source);
        }

        public DiscountState[] newArray(int size) {
            return new DiscountState[size];
        }
    };
    
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    /**
     * The default id 1 matches the first getList entry; ids here start at 1, unlike
     * DiscountCategory, where 0 is the default.
     */
    public static DiscountState getDefault() {
        return new DiscountState(1, "优惠中");
    }
    
    /**
     * Builds a new two-element list with ids 1 and 2 on each call, so changes to the returned list
     * do not affect later calls.
     */
    public static List<DiscountState> getList() {
        List<DiscountState> list = new ArrayList<DiscountState>();
        list.add(new DiscountState(1, "优惠中"));
        list.add(new DiscountState(2, "未开始"));
        return list;
    }
    
    @Override
    public String toString() {
        return mName;
    }
}
