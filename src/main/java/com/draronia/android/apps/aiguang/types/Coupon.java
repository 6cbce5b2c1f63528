/*
 * Holds one coupon as a list of CouponItem entries plus an optional Discount, and moves it between
 * Android components through a Parcel. writeToParcel writes an item count, then each item, then a
 * 0/1 flag, and writes the Discount only when the flag is 1. The private Parcel constructor reads
 * these fields in exactly the same order, so a change to one side must be matched on the other.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;

public class Coupon implements AbType, Parcelable {

    private Group<CouponItem> mCouponItems;
    private Discount mDiscount;
    
    public Coupon() {
        
    }
    
    /**
     * Always builds a fresh Group, so a coupon written with null items comes back with an empty
     * list rather than null.
     */
    private Coupon(Parcel in) {
        mCouponItems = new Group<CouponItem>();
        int numCouponItems = in.readInt();
        for (int i = 0; i < numCouponItems; i ++) {
            CouponItem ci = in.readParcelable(CouponItem.class.getClassLoader());
            mCouponItems.add(ci);
        }
        
        // Any positive flag counts as present, although writeToParcel only ever writes 1 or 0.
        int has_discount = in.readInt();
        if (has_discount > 0) {
            mDiscount = in.readParcelable(Discount.class.getClassLoader());
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null item list is written as count 0, so the reader still finds the int it expects.
        if (mCouponItems != null) {
            dest.writeInt(mCouponItems.size());
            for (int i = 0; i < mCouponItems.size(); i ++) {
                dest.writeParcelable(mCouponItems.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
        
        if (mDiscount != null) {
            dest.writeInt(1);
            dest.writeParcelable(mDiscount, flags);
        } else {
            dest.writeInt(0);
        }
    }
    
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    public Discount getDiscount() {
        return mDiscount;
    }

    public void setDiscount(Discount discount) {
        this.mDiscount = discount;
    }

    public Group<CouponItem> getCouponItems() {
        return mCouponItems;
    }

    public void setCouponItems(Group<CouponItem> couponItems) {
        this.mCouponItems = couponItems;
    }
}
