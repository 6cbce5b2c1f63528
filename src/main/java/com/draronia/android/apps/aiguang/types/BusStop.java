/*
 * Holds a bus stop's address, district and two map coordinate strings, and carries them through
 * Android parcels. The Parcel constructor reads the four strings in the same order that
 * writeToParcel writes them (address, district, x, y), so both methods must change together.
 * getCoord turns the stored coordinate pair into a GpsCoord on demand.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.ParcelUtils;

public class BusStop implements AbType, Parcelable {
    private String mAddress;
    private String mDistrict;
    private String mMapx;
    private String mMapy;

    /**
     * Android uses this to rebuild stops, including the ones nested inside BusStopList parcels.
     */
    public static final Parcelable.Creator<BusStop> CREATOR = new Parcelable.Creator<BusStop>() {

        public BusStop createFromParcel(final Parcel source) {
            return new BusStop(source);
        }

        public BusStop[] newArray(final int size) {
            return new BusStop[size];
        }
    };

    public BusStop() {
    }

    public BusStop(final Parcel in) {
        mAddress = ParcelUtils.readStringFromParcel(in);
        mDistrict = ParcelUtils.readStringFromParcel(in);
        mMapx = ParcelUtils.readStringFromParcel(in);
        mMapy = ParcelUtils.readStringFromParcel(in);
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelUtils.writeStringToParcel(dest, mAddress);
        ParcelUtils.writeStringToParcel(dest, mDistrict);
        ParcelUtils.writeStringToParcel(dest, mMapx);
        ParcelUtils.writeStringToParcel(dest, mMapy);
    }

    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * Builds a fresh GpsCoord on each call from the x string and then the y string; if either is
     * null it returns null instead, so callers must check the result.
     */
    public GpsCoord getCoord() {
        if (mMapx == null || mMapy == null) {
            return null;
        }

        return new GpsCoord(mMapx, mMapy);
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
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
