/*
 * Keeps an ordered group of City objects plus a name-keyed index for lookup. addCity and the
 * Parcel constructor fill both structures together, so the index stays in step with the group as
 * long as cities are added only through those paths. toJsonObject nests each city's JSON under
 * root.city, and parcels carry the cities as a count followed by City parcelables.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityList implements AbType, Parcelable {
    private Group<City> mCities = new Group<City>();
    /**
     * Maps each city name to the most recently added city with that name; duplicates stay in
     * mCities, but only the last one is reachable through getCity.
     */
    private HashMap<String, City> mIndexes = new HashMap<String, City>();

    public static final Parcelable.Creator<CityList> CREATOR = new Parcelable.Creator<CityList>() {

        public CityList createFromParcel(final Parcel source) {
            return new CityList(source);
        }

        public CityList[] newArray(final int size) {
            return new CityList[size];
        }
    };

    public CityList() {
    }

    /**
     * Returns null for a name that was never added.
     */
    public City getCity(String cityName) {
        return mIndexes.get(cityName);
    }

    /**
     * Returns the live group, so adding a city through it skips the name index.
     */
    public List<City> getCities() {
        return mCities;
    }

    public List<City> getHotCities() {
        List<City> hotCities = new ArrayList<City>();
        for (City city : mCities) {
            if (city.isHot()) {
                hotCities.add(city);
            }
        }
        return hotCities;
    }

    public void addCity(City city) {
        mCities.add(city);
        mIndexes.put(city.getName(), city);
    }

    /**
     * Produces {"root":{"city":[...]}} with one element per city in list order; a JSONException
     * leaves the document as filled so far.
     */
    public JSONObject toJsonObject() {
        JSONObject doc = new JSONObject();

        try {
            JSONObject root = new JSONObject();
            doc.put("root", root);

            JSONArray arr = new JSONArray();
            root.put("city", arr);

            for (City city : mCities) {
                arr.put(city.toJsonObject());
            }
        } catch (JSONException e) {
            // NO-OP
        }
        return doc;
    }

    private CityList(final Parcel in) {
        int cityCount = in.readInt();
        for (int i = 0; i < cityCount; i++) {
            City city = in.readParcelable(City.class.getClassLoader());
            mCities.add(city);
            mIndexes.put(city.getName(), city);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (mCities != null) {
            dest.writeInt(mCities.size());

            for (int i = 0; i < mCities.size(); i++) {
                dest.writeParcelable(mCities.get(i), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }
}
