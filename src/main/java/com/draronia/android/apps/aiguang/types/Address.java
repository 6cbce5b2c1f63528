/*
 * Pairs an Android Location and a GpsCoord with a city, district and street. It builds a readable
 * address string from those parts. Both constructors pass the city through trimCity, which drops a
 * trailing "市". getDescription appends that character again, so the stored city is the bare name
 * while the text shown to users keeps the suffix.
 */
package com.draronia.android.apps.aiguang.types;

import android.location.Location;
import android.text.TextUtils;

import com.draronia.android.common.types.GpsCoord;

public class Address {
    private Location mLocation;
    private GpsCoord mCoord;
    /**
     * District, street and city default to empty strings, so the three-argument constructor leaves
     * district and street as "" rather than null.
     */
    private String mDistrict = "";
    private String mStreet = "";
    private String mCity = "";

    public Address(Location l, GpsCoord coord, String city) {
        mLocation = l;
        mCoord = coord;
        mCity = trimCity(city);
    }

    /**
     * Unlike the defaults, district and street are stored exactly as passed, so they may be null.
     * getDescription skips null parts.
     */
    public Address(Location l, GpsCoord coord, String city, String distrct,
            String street) {
        mLocation = l;
        mCoord = coord;
        mCity = trimCity(city);
        mDistrict = distrct;
        mStreet = street;
    }

    /**
     * Strips one trailing "市" from the city name. For example, "北京市" becomes "北京", while "北京" is
     * left unchanged. A null or empty city is returned as is.
     */
    private String trimCity(String city) {
        if (TextUtils.isEmpty(city))
            return city;
        if (city.endsWith("市")) {
            return city.substring(0, city.length() - 1);
        }
        return city;
    }

    public GpsCoord getGpsCoord() {
        return mCoord;
    }

    /**
     * Currently produces the same text as getDescription.
     */
    public String getShortDescription() {
        return getDescription();
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    /**
     * Joins city, district and street with no separators, appending "市" after the city. For
     * example, city "北京", district "海淀区" and street "中关村" give "北京市海淀区中关村". Null parts are
     * omitted.
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        if (mCity != null) {
            sb.append(mCity).append("市");
        }
        if (mDistrict != null) {
            sb.append(mDistrict);
        }
        if (mStreet != null) {
            sb.append(mStreet);
        }
        return sb.toString();
    }

    public Location getLocation() {
        return mLocation;
    }

    /**
     * Format is "[description:coord]", with the GpsCoord rendered by its own toString.
     */
    public String toString() {
        return "[" + getDescription() + ":" + mCoord + "]";
    }
}
