/*
 * Describes a location choice whose kind comes from which fields are filled. An empty city means
 * the current location, and a city without an address means a whole city. A city plus an address,
 * with a coordinate and a negative id, means a place around a point, and anything else counts as a
 * business circle. For a current place the city, address and coordinate getters read the address
 * stored in Preference when one exists, so isReady reports whether that lookup can succeed. Fields
 * cross a Parcel in a fixed order that writeToParcel and the private constructor share.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.common.types.AbType;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.ParcelUtils;

public class Place implements AbType, Parcelable {
    /**
     * -1 marks a place that is not a user favorite; isUserFav and isAround both test the sign.
     */
    private int mId = -1;
    private String mName;
    private String mCity;
    private String mAddress;
    private boolean mDeletable;
    private int mPriority;
    private GpsCoord mCoord;

    /**
     * Only the city is set, so the result answers true to isCity.
     */
    public static Place getCityPlace(String city) {
        Place place = new Place();
        place.setCity(city);
        return place;
    }

    /**
     * With every field empty, isCurrent is true.
     */
    public static Place getCurrentPlace() {
        return new Place();
    }

    public Place() {

    }

    public boolean isCity() {
        return !TextUtils.isEmpty(mCity) && TextUtils.isEmpty(mAddress);
    }

    public boolean isCurrent() {
        return TextUtils.isEmpty(mCity);
    }

    public boolean isAround() {
        return !TextUtils.isEmpty(mCity) && !TextUtils.isEmpty(mAddress)
                && mCoord != null && mId < 0;
    }

    /**
     * Example: with city and address set, a coordinate present and id 5, all three tests give
     * false, so this returns true, and isUserFav is true as well.
     */
    public boolean isBizCircle() {
        return !isCity() && !isCurrent() && !isAround();
    }

    public boolean isUserFav() {
        return mId >= 0;
    }

    /**
     * A non-current place is always ready; a current one is ready only once Preference holds an
     * address.
     */
    public boolean isReady() {
        return !isCurrent()
                || Preference.getInstance().getAddress() != null;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public GpsCoord getCoord() {
        // For a current place with no address in Preference, the stored field is returned instead,
        // as it is for every other kind.
        return isCurrent()
                && Preference.getInstance().getAddress() != null ? Preference
                .getInstance().getAddress().getGpsCoord() : mCoord;
    }

    public void setCoord(GpsCoord mCoord) {
        this.mCoord = mCoord;
    }

    public String getCity() {
        return isCurrent()
                && Preference.getInstance().getAddress() != null ? Preference
                .getInstance().getAddress().getCity() : mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getAddress() {
        return isCurrent()
                && Preference.getInstance().getAddress() != null ? Preference
                .getInstance().getAddress().getShortDescription() : mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public boolean isDeletable() {
        return mDeletable;
    }

    public void setDeletable(boolean deletable) {
        this.mDeletable = deletable;
    }

    private Place(Parcel in) {
        mId = in.readInt();
        mName = ParcelUtils.readStringFromParcel(in);
        mCity = ParcelUtils.readStringFromParcel(in);
        mAddress = ParcelUtils.readStringFromParcel(in);
        mDeletable = ParcelUtils.readBooleanFromParcel(in);
        mPriority = in.readInt();

        mCoord = in.readParcelable(GpsCoord.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mId);
        ParcelUtils.writeStringToParcel(out, mName);
        ParcelUtils.writeStringToParcel(out, mCity);
        ParcelUtils.writeStringToParcel(out, mAddress);
        ParcelUtils.writeBooleanToParcel(out, mDeletable);
        out.writeInt(mPriority);
        out.writeParcelable(mCoord, flags);
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
