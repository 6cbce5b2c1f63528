/*
 * Carries one page of Zone entries together with the zone total, page count, current page and page
 * size, and passes them between Android components as a Parcel. writeToParcel writes the item
 * count, each Zone, then the four ints; the Parcel constructor reads them back in that same order,
 * and CREATOR calls that constructor. The setters and getters only replace or return the fields.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;

/**
 * 获取商圈列表相关类
 */
public class ZoneList implements AbType, Parcelable {

    private Group<Zone> mZoneList = new Group<Zone>();

    private int mZoneTotal; // 商圈总数量

    private int mTotalPage; // 总页数

    private int mCurPage; // 当前页码

    private int mPerPage; // 每页商圈数

    public ZoneList() {
    }

    /**
     * Any reordering here must be mirrored in writeToParcel, because the ints are positional:
     * swapping two reads would silently assign, say, the page size to the current page.
     */
    public ZoneList(Parcel in) {
        mZoneList = new Group<Zone>();
        int num_bizs = in.readInt();
        for (int i = 0; i < num_bizs; i++) {
            Zone zone = (Zone) in.readParcelable(Zone.class.getClassLoader());
            mZoneList.add(zone);
        }
        mZoneTotal = in.readInt();
        mTotalPage = in.readInt();
        mCurPage = in.readInt();
        mPerPage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing 0 for a null list keeps the stream aligned: the reader still consumes one count
        // int before the four trailing ints, and ends up with an empty Group.
        if (mZoneList != null) {
            dest.writeInt(mZoneList.size());

            for (int i = 0; i < mZoneList.size(); i++) {
                dest.writeParcelable(mZoneList.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(mZoneTotal);
        dest.writeInt(mTotalPage);
        dest.writeInt(mCurPage);
        dest.writeInt(mPerPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ZoneList> CREATOR = new Parcelable.Creator<ZoneList>() {
        @Override
        public ZoneList createFromParcel(Parcel source) {
            return new ZoneList(source);
        }

        @Override
        public ZoneList[] newArray(int size) {
            return new ZoneList[size];
        }
    };

    public Group<Zone> getZoneList() {
        return mZoneList;
    }

    public void setZoneList(Group<Zone> zoneList) {
        this.mZoneList = zoneList;
    }

    public int getZoneTotal() {
        return mZoneTotal;
    }

    public void setZoneTotal(int zoneTotal) {
        this.mZoneTotal = zoneTotal;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalPage) {
        this.mTotalPage = totalPage;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    public int getPerPage() {
        return mPerPage;
    }

    public void setPerPage(int perPage) {
        this.mPerPage = perPage;
    }
}
