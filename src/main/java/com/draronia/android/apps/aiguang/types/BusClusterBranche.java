/*
 * Plain value object for one bus or subway line entry, with its passed stops and coordinate
 * strings, moved between components as a Parcelable. Every field is a string except the stop
 * count, and the coordinates are kept as unparsed strings. writeToParcel and the Parcel
 * constructor handle the same seven fields in the same order. A new field must go in at the same
 * position in both, or every later field is read from the wrong place.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

public class BusClusterBranche implements AbType, Parcelable{

    private String mBusName;

    private String mBusNameDigit;
    
    private String mPassDepotName;
    
    private String mIsSubway;
    
    private int mPassDepotCount;
    
    private String mCoordinateList;
    
    private String mPassDepotCoordinate;
    
    
    public static final Parcelable.Creator<BusClusterBranche> CREATOR = new Parcelable.Creator<BusClusterBranche>() {
        public BusClusterBranche createFromParcel(Parcel in) {
            return new BusClusterBranche(in);
        }

        public BusClusterBranche[] newArray(int size) {
            return new BusClusterBranche[size];
        }
    };

    public BusClusterBranche() {
    }
    
    /**
     * This constructor is public, so it can also be called directly on a parcel positioned at a
     * written instance. It consumes exactly seven values.
     */
    public BusClusterBranche(Parcel in){
        mBusName = ParcelUtils.readStringFromParcel(in);
        mBusNameDigit = ParcelUtils.readStringFromParcel(in);
        mPassDepotName = ParcelUtils.readStringFromParcel(in);
        mIsSubway = ParcelUtils.readStringFromParcel(in);
        // The count sits between the string fields as a raw int, so its position must match the
        // writeInt in writeToParcel.
        mPassDepotCount = in.readInt();
        mCoordinateList = ParcelUtils.readStringFromParcel(in);
        mPassDepotCoordinate = ParcelUtils.readStringFromParcel(in);        
    }
    
    
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        ParcelUtils.writeStringToParcel(dest, mBusName);
        ParcelUtils.writeStringToParcel(dest, mBusNameDigit);
        ParcelUtils.writeStringToParcel(dest, mPassDepotName);
        ParcelUtils.writeStringToParcel(dest, mIsSubway);
        dest.writeInt(mPassDepotCount);
        ParcelUtils.writeStringToParcel(dest, mCoordinateList);
        ParcelUtils.writeStringToParcel(dest, mPassDepotCoordinate);
        
    }
    @Override
    public int describeContents() {
        return 0;
    }
    
    

    public String getBusName() {
        return mBusName;
    }

    public void setBusName(String busName) {
        mBusName = busName;
    }

    public String getBusNameDigit() {
        return mBusNameDigit;
    }

    public void setBusNameDigit(String busNameDigit) {
        mBusNameDigit = busNameDigit;
    }

    public String getPassDepotName() {
        return mPassDepotName;
    }

    public void setPassDepotName(String passDepotName) {
        mPassDepotName = passDepotName;
    }

    /**
     * The subway flag is held as a string, not a boolean, and is returned exactly as it was set.
     */
    public String getIsSubway() {
        return mIsSubway;
    }

    public void setIsSubway(String isSubway) {
        mIsSubway = isSubway;
    }

    public int getPassDepotCount() {
        return mPassDepotCount;
    }

    public void setPassDepotCount(int passDepotCount) {
        mPassDepotCount = passDepotCount;
    }

    public String getCoordinateList() {
        return mCoordinateList;
    }

    public void setCoordinateList(String coordinateList) {
        mCoordinateList = coordinateList;
    }

    public String getPassDepotCoordinate() {
        return mPassDepotCoordinate;
    }

    public void setPassDepotCoordinate(String passDepotCoordinate) {
        mPassDepotCoordinate = passDepotCoordinate;
    }

    /**
     * Returns the same static CREATOR that the Parcelable machinery uses.
     */
    public static Creator<BusClusterBranche> getCreator() {
        return CREATOR;
    }

}
