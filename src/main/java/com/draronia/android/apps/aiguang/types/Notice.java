package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

/**
 * A notice shown in turn on the nearby page: a text line or a picture, opening its link when
 * tapped.
 */
public class Notice implements AbType, Parcelable {

    public enum Type {
        Text, Image, Unknown
    }

    /**
     * Unknown until the type is set.
     */
    private Type mType = Type.Unknown;
    private String mTitle;
    private String mDescription;
    private String mLink;
    private String mPicUrl;

    public Notice() {
    }

    /**
     * Reads in the order writeToParcel writes; the type travels as its ordinal.
     */
    private Notice(Parcel in) {
        mType = Type.values()[in.readInt()];
        mTitle = ParcelUtils.readStringFromParcel(in);
        mDescription = ParcelUtils.readStringFromParcel(in);
        mLink = ParcelUtils.readStringFromParcel(in);
        mPicUrl = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mType.ordinal());
        ParcelUtils.writeStringToParcel(out, mTitle);
        ParcelUtils.writeStringToParcel(out, mDescription);
        ParcelUtils.writeStringToParcel(out, mLink);
        ParcelUtils.writeStringToParcel(out, mPicUrl);
    }

    public static final Parcelable.Creator<Notice> CREATOR = new Parcelable.Creator<Notice>() {
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        this.mLink = link;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }
}
