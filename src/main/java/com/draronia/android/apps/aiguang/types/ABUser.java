/*
 * Holds a user's profile as plain strings, along with the zone and business lists attached to the
 * user, and lets it travel between Android components as a Parcelable. Callers create it empty and
 * fill it through the setters. The Parcel constructor and writeToParcel must read and write the
 * fields in exactly the same sequence: eleven strings through ParcelUtils, then the ZoneList, then
 * the BizList. CREATOR is the hook Android uses to rebuild an instance from a Parcel.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

public class ABUser implements AbType, Parcelable {

    /**
     * Score, experience and level are kept as strings too, so no numeric parsing or range check
     * happens here.
     */
    private String mUid, mUserName, mPassword, mPicid;
    private String mScore, mExperience, mLevel;
    private String mWorkAddress, mHomeAddress;
    private String mSinaWeiboAccount, mTencentWeiboAccount;

    /**
     * Both lists start as empty instances, so a freshly constructed user returns non-null lists
     * until a setter replaces them.
     */
    private ZoneList mZoneList = new ZoneList();
    private BizList mBizList = new BizList();

    public ABUser() {

    }

    /**
     * Reads fields positionally, mirroring writeToParcel. Adding, removing or reordering a field
     * on one side without the other shifts every later read onto the wrong value.
     */
    public ABUser(Parcel r) {
        mUid = ParcelUtils.readStringFromParcel(r);
        mUserName = ParcelUtils.readStringFromParcel(r);
        mPassword = ParcelUtils.readStringFromParcel(r);
        mPicid = ParcelUtils.readStringFromParcel(r);

        mScore = ParcelUtils.readStringFromParcel(r);
        mExperience = ParcelUtils.readStringFromParcel(r);
        mLevel = ParcelUtils.readStringFromParcel(r);

        mWorkAddress = ParcelUtils.readStringFromParcel(r);
        mHomeAddress = ParcelUtils.readStringFromParcel(r);

        mSinaWeiboAccount = ParcelUtils.readStringFromParcel(r);
        mTencentWeiboAccount = ParcelUtils.readStringFromParcel(r);

        // Each nested list is rebuilt using its own class's loader. This replaces the default
        // empty instances with whatever was written, which may differ from them.
        mZoneList = r.readParcelable(ZoneList.class.getClassLoader());
        mBizList = r.readParcelable(BizList.class.getClassLoader());
    }

    /**
     * The write sequence here is the contract the Parcel constructor depends on: identity, the
     * stats trio, the two addresses, the two weibo accounts, then the two lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mUid);
        ParcelUtils.writeStringToParcel(dest, mUserName);
        ParcelUtils.writeStringToParcel(dest, mPassword);
        ParcelUtils.writeStringToParcel(dest, mPicid);

        ParcelUtils.writeStringToParcel(dest, mScore);
        ParcelUtils.writeStringToParcel(dest, mExperience);
        ParcelUtils.writeStringToParcel(dest, mLevel);

        ParcelUtils.writeStringToParcel(dest, mWorkAddress);
        ParcelUtils.writeStringToParcel(dest, mHomeAddress);

        ParcelUtils.writeStringToParcel(dest, mSinaWeiboAccount);
        ParcelUtils.writeStringToParcel(dest, mTencentWeiboAccount);

        // The lists are written as nested Parcelables with the same flags, so their own
        // writeToParcel methods decide their layout.
        dest.writeParcelable(mZoneList, flags);
        dest.writeParcelable(mBizList, flags);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to create ABUser instances and arrays when
     * unparcelling. It must stay public and named CREATOR.
     */
    public static final Parcelable.Creator<ABUser> CREATOR = new Parcelable.Creator<ABUser>() {

        @Override
        public ABUser createFromParcel(Parcel source) {
            return new ABUser(source);
        }

        @Override
        public ABUser[] newArray(int size) {
            return new ABUser[size];
        }

    };

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String un) {
        mUserName = un;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String pwd) {
        mPassword = pwd;
    }

    public String getPicid() {
        return mPicid;
    }

    public void setPicid(String pid) {
        mPicid = pid;
    }

    public String getScore() {
        return mScore;
    }

    public void setScore(String score) {
        mScore = score;
    }

    public String getExperience() {
        return mExperience;
    }

    public void setExperience(String exp) {
        mExperience = exp;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    public String getWorkAddress() {
        return mWorkAddress;
    }

    public void setWorkAddress(String wa) {
        mWorkAddress = wa;
    }

    public String getHomeAddress() {
        return mHomeAddress;
    }

    public void setHomeAddress(String ha) {
        mHomeAddress = ha;
    }

    public String getSinaWeiboAccount() {
        return mSinaWeiboAccount;
    }

    public void setSinaWeiboAccount(String sina) {
        mSinaWeiboAccount = sina;
    }

    public String getTencentWeiboAccount() {
        return mTencentWeiboAccount;
    }

    public void setTencentWeiboAccount(String tencent) {
        mTencentWeiboAccount = tencent;
    }

    public ZoneList getZoneList() {
        return mZoneList;
    }

    public void setZoneList(ZoneList zoneList) {
        mZoneList = zoneList;
    }

    public void setBizList(BizList bizlist) {
        mBizList = bizlist;
    }

    public BizList getBizList() {
        return mBizList;
    }
}
