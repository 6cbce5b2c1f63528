package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.Date;

/**
 * One coupon: its number (id), the coupon it belongs to, its state and when it was bought.
 */
public class CouponItem implements AbType, Parcelable {

    /**
     * 0 unused, 1 used, 2 expired.
     */
    private int mState;
    private String mId;
    private String mCouponId;
    private Date mBuyTime;

    public CouponItem() {
    }

    /**
     * Reads in the order writeToParcel writes. A buy time of -1 stands for none.
     */
    private CouponItem(Parcel in) {
        mId = ParcelUtils.readStringFromParcel(in);
        mCouponId = ParcelUtils.readStringFromParcel(in);
        mState = in.readInt();
        long buyTime = in.readLong();
        mBuyTime = buyTime != -1 ? new Date(buyTime) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mId);
        ParcelUtils.writeStringToParcel(dest, mCouponId);
        dest.writeInt(mState);
        dest.writeLong(mBuyTime != null ? mBuyTime.getTime() : -1);
    }

    public static final Parcelable.Creator<CouponItem> CREATOR = new Parcelable.Creator<CouponItem>() {
        public CouponItem createFromParcel(Parcel source) {
            return new CouponItem(source);
        }

        public CouponItem[] newArray(int size) {
            return new CouponItem[size];
        }
    };

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setCouponId(String couponId) {
        this.mCouponId = couponId;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public void setBuyTime(Date buyTime) {
        this.mBuyTime = buyTime;
    }
}
