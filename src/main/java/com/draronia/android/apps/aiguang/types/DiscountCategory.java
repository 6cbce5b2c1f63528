/*
 * Describes one discount category as a numeric id and a display name. getList builds a fixed
 * catalogue of six categories and getDefault builds a default. Instances are written to a Parcel
 * as the id followed by the name, through ParcelUtils, and the Parcel constructor reads them back
 * in that order. toString returns the name, so code that renders objects through toString shows
 * the label.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountCategory implements AbType, Parcelable {

    private String mName;
    private int mId;
    
    public DiscountCategory(int id, String name) {
        mId = id;
        mName = name;
    }
    
    public DiscountCategory(Parcel in) {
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

    public static final Parcelable.Creator<DiscountCategory> CREATOR = new Parcelable.Creator<DiscountCategory>() {
        public DiscountCategory createFromParcel(Parcel source) {
            return new DiscountCategory(source);
        }

        public DiscountCategory[] newArray(int size) {
            return new DiscountCategory[size];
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
     * Builds a new object on each call, with id 0 and the same name as the first getList entry;
     * because it is a separate instance, identity comparison with list entries fails, so compare
     * by id.
     */
    public static DiscountCategory getDefault() {
        return new DiscountCategory(0, "全部");
    }
    
    /**
     * Builds a new list on every call with ids 0 through 5 in ascending order, so an entry's index
     * in the list equals its id.
     */
    public static List<DiscountCategory> getList() {
        List<DiscountCategory> list = new ArrayList<DiscountCategory>();
        list.add(new DiscountCategory(0, "全部"));
        list.add(new DiscountCategory(1, "餐饮"));
        list.add(new DiscountCategory(2, "娱乐"));
        list.add(new DiscountCategory(3, "购物"));
        list.add(new DiscountCategory(4, "美容"));
        list.add(new DiscountCategory(5, "其他"));
        return list;
    }
    
    /**
     * Returns the name alone, so a category with a null name yields null here.
     */
    @Override
    public String toString() {
        return mName;
    }
}
