/*
 * Pairs a search radius with a display label. getList, getDefault and getNearby supply preset
 * choices. writeToParcel writes the radius before the name, and the Parcel constructor reads them
 * in the same order. toString yields the label alone.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountSearchRange implements AbType, Parcelable {

    /**
     * The presets pair 1000 with the label 1km, so values read as metres; the default entry uses
     * 0.
     */
    private int mRadius;
    private String mName;
    
    public DiscountSearchRange(int radius, String name) {
        mRadius = radius;
        mName = name;
    }
    
    public DiscountSearchRange(Parcel in) {
        mRadius = in.readInt();
        mName = ParcelUtils.readStringFromParcel(in);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mRadius);
        ParcelUtils.writeStringToParcel(out, mName);
    }

    public static final Parcelable.Creator<DiscountSearchRange> CREATOR = new Parcelable.Creator<DiscountSearchRange>() {
        public DiscountSearchRange createFromParcel(Parcel source) {
            return new DiscountSearchRange(source);
        }

        public DiscountSearchRange[] newArray(int size) {
            return new DiscountSearchRange[size];
        }
    };
    
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    public static DiscountSearchRange getDefault() {
        return new DiscountSearchRange(0, "全市");
    }
    
    /**
     * Returns radius 5000, a value that getList does not offer, so this choice cannot be matched
     * to any list entry by radius.
     */
    public static DiscountSearchRange getNearby() {
        return new DiscountSearchRange(5000, "5km");
    }
    
    /**
     * Builds a new four-entry list on each call, in the order 1000, 2000, 3000, then 0. The radius
     * 0 entry matches getDefault by value but not by identity, and it sits last rather than first.
     */
    public static List<DiscountSearchRange> getList() {
        List<DiscountSearchRange> list = new ArrayList<DiscountSearchRange>();
        list.add(new DiscountSearchRange(1000, "1km"));
        list.add(new DiscountSearchRange(2000, "2km"));
        list.add(new DiscountSearchRange(3000, "3km"));
        list.add(new DiscountSearchRange(0, "全市"));
        return list;
    }
    
    @Override
    public String toString() {
        return mName;
    }
}
