/*
 * Wraps the result of a transit route query: a group of BusRoute options together with a status
 * string, a count, and start and end coordinate strings. The count is stored as set and is not
 * derived from the group size. Parcelling writes the route count and routes first, then status,
 * count, start and end, and the Parcel constructor reads them back in that order.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;

public class BusRouteList implements AbType, Parcelable{
    
    private String mStatus;
    
    private int mCount;
    
    private String mEndxy;
    
    private String mStartxy;
        
    private Group<BusRoute> mRoutes;

    public Group<BusRoute> getRoutes() {
        return mRoutes;
    }

    public void setRoutes(Group<BusRoute> mRoutes) {
        this.mRoutes = mRoutes;
    }
    
    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }
    
    public String getStartxy() {
        return mStartxy;
    }

    public void setStartxy(String startxy) {
        mStartxy = startxy;
    }

    public String getEndxy() {
        return mEndxy;
    }

    public void setEndxy(String endxy) {
        mEndxy = endxy;
    }

    public static final Parcelable.Creator<BusRouteList> CREATOR = new Parcelable.Creator<BusRouteList>() {
        public BusRouteList createFromParcel(Parcel in) {
            return new BusRouteList(in);
        }

        public BusRouteList[] newArray(int size) {
            return new BusRouteList[size];
        }
    };
    
    /**
     * The no-argument constructor leaves mRoutes null until setRoutes is called.
     */
    public BusRouteList() {
    }
    
    /**
     * Rebuilds the route group, then status, count, start and end, in the order they were
     * written.
     */
    public BusRouteList(Parcel in){
        // A fresh group is built even for zero routes, so a list written with null routes is read
        // back with an empty group.
        mRoutes = new Group<BusRoute>();
        int num_bizs = in.readInt();
        for (int i = 0; i < num_bizs; i++) {
            BusRoute bus = in.readParcelable(BusRoute.class.getClassLoader());
            mRoutes.add(bus);
        }
        // These fields use Parcel.readString directly rather than ParcelUtils, so they must stay
        // paired with the writeString calls in writeToParcel.
        mStatus = in.readString();
        mCount = in.readInt();
        mStartxy = in.readString();
        mEndxy = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        // A null group is written as a zero count, so the reader still finds a count at the start
        // of the parcel.
        if (mRoutes != null) {
            dest.writeInt(mRoutes.size());
            for (int i = 0; i < mRoutes.size(); i++) {
                dest.writeParcelable(mRoutes.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeString(mStatus);
        dest.writeInt(mCount);
        dest.writeString(mStartxy);
        dest.writeString(mEndxy);
    }

}
