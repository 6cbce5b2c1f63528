/*
 * Wraps a Group of Coupon objects so a whole list can cross component boundaries as one
 * Parcelable. The Parcel holds an int count followed by each Coupon written with writeParcelable.
 * The private constructor, reached through CREATOR, reads them back in the same order.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;

public class CouponList implements AbType, Parcelable {

    /**
     * Starts as an empty group, so getCoupons returns null only if setCoupons was given null.
     */
    private Group<Coupon> mCoupons = new Group<Coupon>();
    
    public CouponList() {
        
    }
    
    private CouponList(Parcel in) {
        mCoupons = new Group<Coupon>();
        int num_discounts = in.readInt();
        for (int i = 0; i < num_discounts; i ++) {
            Coupon discount = in.readParcelable(Coupon.class.getClassLoader());
            mCoupons.add(discount);
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null group is written as count 0 and reads back as an empty group.
        if (mCoupons != null) {
            dest.writeInt(mCoupons.size());
            for (int i = 0; i < mCoupons.size(); i ++) {
                dest.writeParcelable(mCoupons.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<CouponList> CREATOR = new Parcelable.Creator<CouponList>() {
        public CouponList createFromParcel(Parcel source) {
            return new CouponList(source);
        }

        public CouponList[] newArray(int size) {
            return new CouponList[size];
        }
    };

    public Group<Coupon> getCoupons() {
        return mCoupons;
    }

    public void setCoupons(Group<Coupon> coupons) {
        this.mCoupons = coupons;
    }
}
