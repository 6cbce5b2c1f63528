/*
 * Carries the reply to adding a zone: the new zone id and its map x/y coordinates, all as strings.
 * It is parcelable so it can be passed between Android components. The Parcel constructor and
 * writeToParcel handle the three strings in the same order: id, mapx, mapy.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

public class AddZoneResult implements AbType, Parcelable {
    private String mZoneId;
    private String mMapx;
    /**
     * Coordinates stay as raw strings, so no numeric conversion or validation happens in this
     * class.
     */
    private String mMapy;

    public AddZoneResult() {

    }

    /**
     * Reads in the same sequence writeToParcel writes. Swapping mapx and mapy on only one side
     * would silently exchange the coordinates.
     */
    public AddZoneResult(Parcel r) {
        mZoneId = ParcelUtils.readStringFromParcel(r);
        mMapx = ParcelUtils.readStringFromParcel(r);
        mMapy = ParcelUtils.readStringFromParcel(r);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mZoneId);
        ParcelUtils.writeStringToParcel(dest, mMapx);
        ParcelUtils.writeStringToParcel(dest, mMapy);
    }

    /**
     * Required by Android to rebuild AddZoneResult objects and arrays from a Parcel. It delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<AddZoneResult> CREATOR = new Parcelable.Creator<AddZoneResult>() {

        @Override
        public AddZoneResult createFromParcel(Parcel source) {
            return new AddZoneResult(source);
        }

        @Override
        public AddZoneResult[] newArray(int size) {
            return new AddZoneResult[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getZoneId() {
        return mZoneId;
    }

    public void setZoneId(String id) {
        mZoneId = id;
    }

    public String getMapx() {
        return mMapx;
    }

    public void setMapx(String mapx) {
        mMapx = mapx;
    }

    public String getMapy() {
        return mMapy;
    }

    public void setMapy(String mapy) {
        mMapy = mapy;
    }
}
