/*
 * Collects the inputs of a route search: a city, a start and an end (each as a text plus a
 * coordinate), bus or drive mode, a route index and a bus transfer sort. It starts from a city and
 * is filled through paired setters. It then crosses a Parcel, where the Parcel constructor reads
 * the fields in the same order that writeToParcel writes them.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.ParcelUtils;

public class RouteSearchParams implements AbType, Parcelable {
    private String mCity;

    private String mStart;
    private GpsCoord mStartCoord;

    private String mEnd;
    private GpsCoord mEndCoord;

    public static enum RouteType {
        BUS, DRIVE
    }

    /**
     * Bus unless setType changes it; the value crosses the Parcel as its ordinal.
     */
    private RouteType mRouteType = RouteType.BUS;

    private int mRouteIndex;

    /**
     * Filled from BusTransferSort.getDefault() when built from a city; the Parcel constructor
     * replaces it with whatever was written.
     */
    private BusTransferSort mBusSort = BusTransferSort.getDefault();

    public RouteSearchParams(Parcel in) {
        mCity = ParcelUtils.readStringFromParcel(in);
        mStart = ParcelUtils.readStringFromParcel(in);
        mStartCoord = in.readParcelable(GpsCoord.class.getClassLoader());
        mEnd = ParcelUtils.readStringFromParcel(in);
        mEndCoord = in.readParcelable(GpsCoord.class.getClassLoader());
        // The ordinal written by writeToParcel is mapped back through values(). Reordering
        // RouteType therefore changes the meaning of existing parcels, and an index outside 0 or 1
        // throws ArrayIndexOutOfBoundsException.
        mRouteType = RouteType.values()[in.readInt()];
        mRouteIndex = in.readInt();
        mBusSort = in.readParcelable(BusTransferSort.class.getClassLoader());
    }

    /**
     * Start, end and their coordinates stay null, and the route index stays 0, until set.
     */
    public RouteSearchParams(String city) {
        this.mCity = city;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, mCity);
        ParcelUtils.writeStringToParcel(out, mStart);
        out.writeParcelable(mStartCoord, flags);
        ParcelUtils.writeStringToParcel(out, mEnd);
        out.writeParcelable(mEndCoord, flags);
        out.writeInt(mRouteType.ordinal());
        out.writeInt(mRouteIndex);
        out.writeParcelable(mBusSort, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RouteSearchParams> CREATOR = new Parcelable.Creator<RouteSearchParams>() {
        public RouteSearchParams createFromParcel(Parcel source) {
            return new RouteSearchParams(source);
        }

        public RouteSearchParams[] newArray(int size) {
            return new RouteSearchParams[size];
        }
    };

    public String getCity() {
        return mCity;
    }

    public String getStart() {
        return mStart;
    }

    public GpsCoord getStartCoord() {
        return mStartCoord;
    }

    /**
     * The address and coordinate are replaced together.
     */
    public void setStart(String address, GpsCoord coord) {
        this.mStart = address;
        this.mStartCoord = coord;
    }

    public String getEnd() {
        return mEnd;
    }

    public GpsCoord getEndCoord() {
        return mEndCoord;
    }

    public void setEnd(String address, GpsCoord coord) {
        this.mEnd = address;
        this.mEndCoord = coord;
    }

    public RouteType getRouteType() {
        return mRouteType;
    }

    /**
     * writeToParcel calls ordinal() on this value, so it must not be null when the object is
     * parcelled.
     */
    public void setType(RouteType type) {
        mRouteType = type;
    }

    public int getRouteIndex() {
        return mRouteIndex;
    }

    public void setRouteIndex(int mRouteIndex) {
        this.mRouteIndex = mRouteIndex;
    }

    public BusTransferSort getBusSort() {
        return mBusSort;
    }

    public void setBusSort(BusTransferSort sort) {
        mBusSort = sort;
    }
}
