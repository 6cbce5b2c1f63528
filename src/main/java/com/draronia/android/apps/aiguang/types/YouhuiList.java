/*
 * Holds one page of Youhui discount entries with its page and item totals, and moves them between
 * Android components as a Parcel. writeToParcel and the private Parcel constructor must agree on
 * field order: total pages, item count, each item, then total items. The CREATOR rebuilds
 * instances through that constructor, and getTotalPage serves the paging contract of
 * PagingControlAbstract.ListAble.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.apps.aiguang.modules.youhui.PagingControlAbstract;
import com.draronia.android.common.types.AbType;

public class YouhuiList implements AbType, Parcelable, PagingControlAbstract.ListAble {

    private static final long serialVersionUID = 2094051710881156092L;

    private Group<Youhui> mDiscounts = new Group<Youhui>();

    private int mTotalPage;

    private int mTotalNum;

    public YouhuiList() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; e.g. a parcel written with 3
     * pages and 2 items yields mTotalPage 3, then reads the count 2 and two Youhui objects, and
     * finally the item total.
     */
    private YouhuiList(Parcel in) {
        mTotalPage = in.readInt();

        mDiscounts = new Group<Youhui>();
        int num_discounts = in.readInt();
        for (int i = 0; i < num_discounts; i++) {
            Youhui discount = (Youhui) in.readParcelable(Youhui.class
                    .getClassLoader());
            mDiscounts.add(discount);
        }

        mTotalNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTotalPage);

        // A null list is written as a count of 0, so the receiving side rebuilds an empty Group
        // rather than null.
        if (mDiscounts != null) {
            dest.writeInt(mDiscounts.size());

            for (int i = 0; i < mDiscounts.size(); i++) {
                dest.writeParcelable(mDiscounts.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(mTotalNum);
    }

    public static final Parcelable.Creator<YouhuiList> CREATOR = new Parcelable.Creator<YouhuiList>() {
        @Override
        public YouhuiList createFromParcel(Parcel source) {
            return new YouhuiList(source);
        }

        @Override
        public YouhuiList[] newArray(int size) {
            return new YouhuiList[size];
        }
    };

    public Group<Youhui> getDiscounts() {
        return mDiscounts;
    }

    public void setDiscounts(Group<Youhui> discounts) {
        this.mDiscounts = discounts;
    }

    @Override
    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalNum) {
        this.mTotalPage = totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.mTotalNum = totalNum;
    }

    public int getTotalNum() {
        return mTotalNum;
    }

}
