/*
 * Groups the driving steps of one route with its sms text. The parcel layout is the sms string,
 * then a step count, then that many BusDrive parcelables. A null step group is written as count
 * zero and comes back as an empty group rather than null.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

public class BusDriveList implements AbType, Parcelable{

    private Group<BusDrive> mDriveRoutes;
    private String mSms;
    
    
    public static final Parcelable.Creator<BusDriveList> CREATOR = new Parcelable.Creator<BusDriveList>() {
        public BusDriveList createFromParcel(Parcel in) {
            return new BusDriveList(in);
        }

        public BusDriveList[] newArray(int size) {
            return new BusDriveList[size];
        }
    };

    /**
     * Starts with an empty group so getDriveRoutes returns a non-null group until setDriveRoutes
     * replaces it.
     */
    public BusDriveList() {
        mDriveRoutes = new Group<BusDrive>();
    }
    
    public BusDriveList(Parcel in){
        
        // The sms string is read before the count because writeToParcel writes it first.
        mSms = ParcelUtils.readStringFromParcel(in);
        mDriveRoutes = new Group<BusDrive>();
        int num_bizs = in.readInt();
        for (int i = 0; i < num_bizs; i++) {
            BusDrive drive = in.readParcelable(BusDrive.class.getClassLoader());
            mDriveRoutes.add(drive);
        }
        
    }
    
    
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mSms);
        if (mDriveRoutes != null) {
            dest.writeInt(mDriveRoutes.size());
            for (BusDrive drive : mDriveRoutes) {
                dest.writeParcelable(drive, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }
    
    public Group<BusDrive> getDriveRoutes() {
        return mDriveRoutes;
    }

    public void setDriveRoutes(Group<BusDrive> driveRoutes) {
        mDriveRoutes = driveRoutes;
    }

    public String getSms() {
        return mSms;
    }

    public void setSms(String sms) {
        mSms = sms;
    }

}
