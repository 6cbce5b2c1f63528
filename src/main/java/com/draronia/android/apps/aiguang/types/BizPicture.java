/*
 * Describes one business picture by title, creation time, picture id and a user-supplied flag, and
 * builds image-server URLs for it in two sizes. The four fields go through a Parcel in the order
 * title, ctime, picid, flag, and are read back in that same order.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.util.IconUtils;
import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

/**
 * The Business Picture.
 * 
 */
public class BizPicture implements AbType, Parcelable {

    public static final Parcelable.Creator<BizPicture> CREATOR = new Creator<BizPicture>() {

        @Override
        public BizPicture createFromParcel(Parcel source) {
            return new BizPicture(source);
        }

        @Override
        public BizPicture[] newArray(int size) {
            return new BizPicture[size];
        }
    };

    private String mTitle;
    private String mCtime;
    private String mPicid;
    private boolean mIsFromUser;

    public BizPicture() {

    }

    /**
     * The field order must match writeToParcel exactly, since the parcel stores values without
     * names.
     */
    public BizPicture(Parcel in) {
        mTitle = ParcelUtils.readStringFromParcel(in);
        mCtime = ParcelUtils.readStringFromParcel(in);
        mPicid = ParcelUtils.readStringFromParcel(in);
        mIsFromUser = ParcelUtils.readBooleanFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mTitle);
        ParcelUtils.writeStringToParcel(dest, mCtime);
        ParcelUtils.writeStringToParcel(dest, mPicid);
        ParcelUtils.writeBooleanToParcel(dest, mIsFromUser);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCtime() {
        return mCtime;
    }

    public void setCtime(String ctime) {
        mCtime = ctime;
    }

    public String getPicid() {
        return mPicid;
    }

    /**
     * Get the url of picture with small size.
     */
    public String getPicUrl() {
        // Returns null when there is no picture id. Otherwise it appends a query to the configured
        // image server, choosing type 8 when high-density icons are requested and 12 otherwise.
        // For example, picid abc on a high-density request gives the server followed by
        // /pic?picid=abc&type=8.
        return TextUtils.isEmpty(mPicid) ? null : String.format(Env
                .getConfigProvider().getImageServer()
                + "/pic?picid=%s&type=%d", mPicid, IconUtils.get()
                .getRequestHighDensityIcons() ? 8 : 12);
    }

    /**
     * Get the url of picture with big size.
     */
    public String getBigPicUrl() {
        // Follows the same null rule as getPicUrl, but uses a fixed type of 2 whatever the screen
        // density.
        return TextUtils.isEmpty(mPicid) ? null : String.format(Env
                .getConfigProvider().getImageServer()
                + "/pic?picid=%s&type=2", mPicid);
    }    
    
    public void setPicid(String picid) {
        mPicid = picid;
    }

    public void setFrom(boolean isFromUser) {
        mIsFromUser = isFromUser;
    }

    public boolean getFrom() {
        return mIsFromUser;
    }
}
