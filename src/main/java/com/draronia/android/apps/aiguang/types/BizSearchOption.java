/*
 * Holds one choice of a search filter as a filter key, a display name and a value. Key, name and
 * value cross a Parcel in that order. Equality and hashing are both defined over the same three
 * fields, so options can be matched by content.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.Arrays;

/**
 * Search Option
 */
public class BizSearchOption implements AbType, Parcelable {

    public static final Parcelable.Creator<BizSearchOption> CREATOR = new Creator<BizSearchOption>() {

        @Override
        public BizSearchOption createFromParcel(Parcel source) {
            return new BizSearchOption(source);
        }

        @Override
        public BizSearchOption[] newArray(int size) {
            return new BizSearchOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order key, name, value must match the Parcel constructor below.
        ParcelUtils.writeStringToParcel(out, mKey);

        ParcelUtils.writeStringToParcel(out, mName);

        ParcelUtils.writeStringToParcel(out, mValue);

    }

    /**
     * Restore a BizSearchOption instance from a Parcel instance.
     */
    public BizSearchOption(Parcel src) {

        mKey = ParcelUtils.readStringFromParcel(src);

        mName = ParcelUtils.readStringFromParcel(src);

        mValue = ParcelUtils.readStringFromParcel(src);
    }

    /**
     * Default constructor
     */
    public BizSearchOption() {

    }

    private String mKey;
    private String mName;
    private String mValue;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    /**
     * Detects the unrestricted option by its display name, the label BizSearchFilter gives it, not
     * by its empty value.
     */
    public boolean isAll() {
        return "不限".equals(this.mName);
    }

    @Override
    public boolean equals(Object ref) {
        boolean flag = false;
        if (ref != null && ref instanceof BizSearchOption) {
            BizSearchOption that = (BizSearchOption) ref;
            // Needs non-null key, name and value on the other option; an option that differs in
            // any one field is unequal.
            flag = that.getKey().equals(this.mKey)
                    && that.getName().equals(this.mName)
                    && that.getValue().equals(this.mValue);
        }

        return flag;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals checks, so equal options hash alike;
        // Arrays.hashCode accepts null entries.
        return Arrays.hashCode(new Object[] { this.mKey, this.mName, this.mValue });
    }

    @Override
    public String toString() {
        // A null name prints as an empty string.
        return this.mName != null ? this.mName : "";
    }
}
