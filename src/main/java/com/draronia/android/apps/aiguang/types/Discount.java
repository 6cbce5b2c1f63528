package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.Date;

/**
 * A discount offer of the older discount/coupon requests: title, texts, validity period and the
 * business that gives it. Youhui is its newer form.
 */
public class Discount implements AbType, Parcelable {

    private String mId;
    private int mState;
    private String mTitle;
    private String mSubtitle;
    private String mDescription;
    private String mCategory;
    private Date mStartTime;
    private Date mEndTime;
    private long mStartSecondsLeft;
    private long mEndSecondsLeft;
    private int mLimit;
    private boolean mIsNeedCoupon;
    private Biz mBiz;

    public Discount() {
    }

    /**
     * Reads every field in the order writeToParcel writes them. A time of -1 stands for none.
     */
    private Discount(Parcel in) {
        mId = ParcelUtils.readStringFromParcel(in);
        mState = in.readInt();
        mTitle = ParcelUtils.readStringFromParcel(in);
        mSubtitle = ParcelUtils.readStringFromParcel(in);
        mDescription = ParcelUtils.readStringFromParcel(in);
        mCategory = ParcelUtils.readStringFromParcel(in);
        long start = in.readLong();
        mStartTime = start != -1 ? new Date(start) : null;
        long end = in.readLong();
        mEndTime = end != -1 ? new Date(end) : null;
        mStartSecondsLeft = in.readLong();
        mEndSecondsLeft = in.readLong();
        mLimit = in.readInt();
        mIsNeedCoupon = ParcelUtils.readBooleanFromParcel(in);
        // A leading 1 means a Biz follows; 0 leaves mBiz null.
        if (in.readInt() == 1) {
            mBiz = in.readParcelable(Biz.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mId);
        dest.writeInt(mState);
        ParcelUtils.writeStringToParcel(dest, mTitle);
        ParcelUtils.writeStringToParcel(dest, mSubtitle);
        ParcelUtils.writeStringToParcel(dest, mDescription);
        ParcelUtils.writeStringToParcel(dest, mCategory);
        dest.writeLong(mStartTime != null ? mStartTime.getTime() : -1);
        dest.writeLong(mEndTime != null ? mEndTime.getTime() : -1);
        dest.writeLong(mStartSecondsLeft);
        dest.writeLong(mEndSecondsLeft);
        dest.writeInt(mLimit);
        ParcelUtils.writeBooleanToParcel(dest, mIsNeedCoupon);
        if (mBiz != null) {
            dest.writeInt(1);
            dest.writeParcelable(mBiz, flags);
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {
        public Discount createFromParcel(Parcel source) {
            return new Discount(source);
        }

        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };

    public void setId(String id) {
        this.mId = id;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setSubitle(String subtitle) {
        this.mSubtitle = subtitle;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Date startTime) {
        this.mStartTime = startTime;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Date endTime) {
        this.mEndTime = endTime;
    }

    public void setStartSecondsLeft(long seconds) {
        this.mStartSecondsLeft = seconds;
    }

    public void setEndSecondsLeft(long seconds) {
        this.mEndSecondsLeft = seconds;
    }

    public void setLimit(int limit) {
        this.mLimit = limit;
    }

    public void setIsNeedCoupon(boolean isNeedCoupon) {
        this.mIsNeedCoupon = isNeedCoupon;
    }

    public Biz getBiz() {
        return mBiz;
    }

    public void setBiz(Biz biz) {
        this.mBiz = biz;
    }
}
