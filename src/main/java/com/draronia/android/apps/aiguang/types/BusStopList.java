/*
 * Pairs two groups of bus stops, a from list and a to list, and carries both through Android
 * parcels. Each group is written as a count followed by that many BusStop parcelables, the from
 * list first. The Parcel constructor reads them back in that same order.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;

public class BusStopList implements AbType, Parcelable {
    private Group<BusStop> mFromList;
    private Group<BusStop> mToList;

    public static final Parcelable.Creator<BusStopList> CREATOR = new Parcelable.Creator<BusStopList>() {

        public BusStopList createFromParcel(final Parcel source) {
            return new BusStopList(source);
        }

        public BusStopList[] newArray(final int size) {
            return new BusStopList[size];
        }
    };

    public BusStopList() {
    }

    public BusStopList(final Parcel in) {
        // Both groups are always created here, so a list that was null when written comes back as
        // an empty, non-null group.
        mFromList = new Group<BusStop>();
        int fromNum = in.readInt();
        for (int i = 0; i < fromNum; i++) {
            BusStop stop = in.readParcelable(BusStop.class.getClassLoader());
            mFromList.add(stop);
        }

        mToList = new Group<BusStop>();
        int toNum = in.readInt();
        for (int i = 0; i < toNum; i++) {
            BusStop stop = in.readParcelable(BusStop.class.getClassLoader());
            mToList.add(stop);
        }
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        // A null group writes a count of 0 instead of failing, which keeps the count-then-entries
        // layout the reader expects; for example, a null from list and two to stops writes 0, 2,
        // stop, stop.
        if (mFromList != null) {
            dest.writeInt(mFromList.size());
            for (int i = 0; i < mFromList.size(); i++) {
                dest.writeParcelable(mFromList.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (mToList != null) {
            dest.writeInt(mToList.size());
            for (int i = 0; i < mToList.size(); i++) {
                dest.writeParcelable(mToList.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Group<BusStop> getFromList() {
        return mFromList;
    }

    public void setFromList(Group<BusStop> fromList) {
        mFromList = fromList;
    }

    public Group<BusStop> getToList() {
        return mToList;
    }

    public void setToList(Group<BusStop> toList) {
        mToList = toList;
    }
}
