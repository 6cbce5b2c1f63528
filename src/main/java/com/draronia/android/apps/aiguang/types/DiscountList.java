/*
 * Holds one page of Discount results together with the total page count for the query, and moves
 * both through a Parcel. writeToParcel writes the total page count first, then the discount count,
 * then each Discount. The private constructor reads in that same order, so reordering one side
 * breaks the other.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;

public class DiscountList implements AbType, Parcelable {

    private Group<Discount> mDiscounts = new Group<Discount>();
    /**
     * Defaults to 0, and a freshly constructed list writes that 0 to the Parcel.
     */
    private int mTotalPage = 0;
    
    public DiscountList() {
        
    }
    
    private DiscountList(Parcel in) {
        mTotalPage = in.readInt();
        mDiscounts = new Group<Discount>();
        // The count written by writeToParcel decides how many Discount entries are read; a count
        // of 0 leaves an empty group.
        int num_discounts = in.readInt();
        for (int i = 0; i < num_discounts; i ++) {
            Discount discount = (Discount) in.readParcelable(Discount.class.getClassLoader());
            mDiscounts.add(discount);
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTotalPage);
        // A null discount group is written as count 0, and the reader then builds an empty group.
        if (mDiscounts != null) {
            dest.writeInt(mDiscounts.size());
            for (int i = 0; i < mDiscounts.size(); i ++) {
                dest.writeParcelable(mDiscounts.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<DiscountList> CREATOR = new Parcelable.Creator<DiscountList>() {
        public DiscountList createFromParcel(Parcel source) {
            return new DiscountList(source);
        }

        public DiscountList[] newArray(int size) {
            return new DiscountList[size];
        }
    };

    public Group<Discount> getDiscounts() {
        return mDiscounts;
    }

    public void setDiscounts(Group<Discount> discounts) {
        this.mDiscounts = discounts;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int page) {
        mTotalPage = page;
    }

}
