/*
 * Holds one step of a driving route as a description plus a coordinate list string, parcelled as
 * exactly those two strings in that order.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

public class BusDrive implements AbType, Parcelable{

    private String mSegmentDesc;
    private String mCoordListStr;
    
    public static final Parcelable.Creator<BusDrive> CREATOR = new Parcelable.Creator<BusDrive>() {
        public BusDrive createFromParcel(Parcel in) {
            return new BusDrive(in);
        }

        public BusDrive[] newArray(int size) {
            return new BusDrive[size];
        }
    };
 
    public BusDrive() { }
    
    /**
     * Reads the description first and the coordinate string second, matching writeToParcel.
     * Swapping the order on either side swaps the two fields.
     */
    public BusDrive(Parcel in) {
        mSegmentDesc = ParcelUtils.readStringFromParcel(in);
        mCoordListStr = ParcelUtils.readStringFromParcel(in);
    }
    
    public String getSegmentDesc() {
        return mSegmentDesc;
    }

    public void setSegmentDesc(String segmentDesc) {
        mSegmentDesc = segmentDesc;
    }

    public String getCoordListStr() {
        return mCoordListStr;
    }

    public void setCoordListStr(String coordListStr) {
        mCoordListStr= coordListStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        ParcelUtils.writeStringToParcel(dest, mSegmentDesc);
        ParcelUtils.writeStringToParcel(dest, mCoordListStr);
    }

}
