package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.ParcelUtils;

/**
 * A place the user follows, as the server keeps it in the user's account. mapx and mapy are the
 * server's encoded coordinates.
 */
public class Zone implements AbType, Parcelable {

    private String mId;
    private String mName;
    private String mCity;
    private String mAddress;
    private String mMapx;
    private String mMapy;

    public Zone() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    private Zone(Parcel in) {
        mId = ParcelUtils.readStringFromParcel(in);
        mName = ParcelUtils.readStringFromParcel(in);
        mCity = ParcelUtils.readStringFromParcel(in);
        mAddress = ParcelUtils.readStringFromParcel(in);
        mMapx = ParcelUtils.readStringFromParcel(in);
        mMapy = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mId);
        ParcelUtils.writeStringToParcel(dest, mName);
        ParcelUtils.writeStringToParcel(dest, mCity);
        ParcelUtils.writeStringToParcel(dest, mAddress);
        ParcelUtils.writeStringToParcel(dest, mMapx);
        ParcelUtils.writeStringToParcel(dest, mMapy);
    }

    public static final Parcelable.Creator<Zone> CREATOR = new Parcelable.Creator<Zone>() {
        @Override
        public Zone createFromParcel(Parcel source) {
            return new Zone(source);
        }

        @Override
        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setMapx(String mapx) {
        this.mMapx = mapx;
    }

    public void setMapy(String mapy) {
        this.mMapy = mapy;
    }

    /**
     * Null unless both mapx and mapy are set.
     */
    public GpsCoord getCoord() {
        return (!TextUtils.isEmpty(mMapx) && !TextUtils.isEmpty(mMapy)) ? new GpsCoord(mMapx,
                mMapy) : null;
    }
}
