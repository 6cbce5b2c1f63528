/*
 * Holds one leg of a bus route result (stop names, line names, lengths, passed-stop data,
 * coordinate strings and a group of BusClusterBranche entries) and carries it through Android
 * parcels. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * so adding, removing or reordering a field means changing both methods together. Outside the
 * parcel path, the object is filled and read only through plain setters and getters, which do no
 * checks on the values.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.utils.ParcelUtils;

public class BusSegment implements AbType, Parcelable {
    private String mStartName;
    private String mEndName;
    private String mBusName;
    private String mAbbrBusName;
    private String mPassDepotName;
    private String mDriverLength;
    private int mFootLength;
    private String mPassDepotCount;
    private String mPassDepotCoordinate;
    private String mCoordinateList;
    private Group<BusClusterBranche> mBranches;
    /**
     * Android uses this to rebuild instances: createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<BusSegment> CREATOR = new Parcelable.Creator<BusSegment>() {

        public BusSegment createFromParcel(final Parcel source) {
            return new BusSegment(source);
        }

        public BusSegment[] newArray(final int size) {
            return new BusSegment[size];
        }
    };

    public BusSegment() {
    }

    public BusSegment(Parcel in) {
        mStartName = ParcelUtils.readStringFromParcel(in);
        mEndName = ParcelUtils.readStringFromParcel(in);
        mBusName = ParcelUtils.readStringFromParcel(in);
        mAbbrBusName = ParcelUtils.readStringFromParcel(in);
        mPassDepotName = ParcelUtils.readStringFromParcel(in);
        mDriverLength = ParcelUtils.readStringFromParcel(in);
        // mFootLength is the only int field, so it is read with readInt at this exact position
        // among the string fields; a string read here would misalign every later field.
        mFootLength = in.readInt();
        mPassDepotCount = ParcelUtils.readStringFromParcel(in);
        mPassDepotCoordinate = ParcelUtils.readStringFromParcel(in);
        mCoordinateList = ParcelUtils.readStringFromParcel(in);
        // The branch count that writeToParcel wrote comes first, followed by that many parcelable
        // entries; a count of 0 reads no entries.
        int num = in.readInt();
        // A new group is always created here, so after a parcel round trip getBranches returns a
        // non-null group even when no branches were written.
        mBranches = new Group<BusClusterBranche>();
        for (int i = 0; i < num; i++) {
            // The class loader of BusClusterBranche is passed so that the reader can resolve that
            // class for each entry.
            BusClusterBranche branch = in.readParcelable(BusClusterBranche.class.getClassLoader());
            mBranches.add(branch);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mStartName);
        ParcelUtils.writeStringToParcel(dest, mEndName);
        ParcelUtils.writeStringToParcel(dest, mBusName);
        ParcelUtils.writeStringToParcel(dest, mAbbrBusName);
        ParcelUtils.writeStringToParcel(dest, mPassDepotName);
        ParcelUtils.writeStringToParcel(dest, mDriverLength);
        dest.writeInt(mFootLength);
        ParcelUtils.writeStringToParcel(dest, mPassDepotCount);
        ParcelUtils.writeStringToParcel(dest, mPassDepotCoordinate);
        ParcelUtils.writeStringToParcel(dest, mCoordinateList);
        // When ArrayUtils.isEmpty reports the group as empty, only a zero count is written, which
        // matches the read loop adding nothing.
        if (ArrayUtils.isEmpty(mBranches)) {
            dest.writeInt(0);
        } else {
            // The count goes before the entries: for three branches this writes 3 and then three
            // parcelables, which is what the constructor's loop expects.
            dest.writeInt(mBranches.size());
            for (BusClusterBranche branch : mBranches) {
                dest.writeParcelable(branch, flags);
            }
        }
    }

    public String getStartName() {
        return mStartName;
    }

    public void setStartName(String startName) {
        mStartName = startName;
    }

    public String getEndName() {
        return mEndName;
    }

    public void setEndName(String endName) {
        mEndName = endName;
    }

    public String getBusName() {
        return mBusName;
    }

    public void setBusName(String busName) {
        mBusName = busName;
    }

    public String getAbbrBusName() {
        return mAbbrBusName;
    }

    public void setAbbrBusName(String abbrBusName) {
        mAbbrBusName = abbrBusName;
    }

    public String getPassDepotName() {
        return mPassDepotName;
    }

    public void setPassDepotName(String passDepotName) {
        mPassDepotName = passDepotName;
    }

    public String getDriverLength() {
        return mDriverLength;
    }

    public void setDriverLength(String driverLength) {
        mDriverLength = driverLength;
    }

    public int getFootLength() {
        return mFootLength;
    }

    public void setFootLength(int footLength) {
        mFootLength = footLength;
    }

    public String getPassDepotCount() {
        return mPassDepotCount;
    }

    public void setPassDepotCount(String passDepotCount) {
        mPassDepotCount = passDepotCount;
    }

    public String getPassDepotCoordinate() {
        return mPassDepotCoordinate;
    }

    public void setPassDepotCoordinate(String passDepotCoordinate) {
        mPassDepotCoordinate = passDepotCoordinate;
    }

    public String getCoordinateList() {
        return mCoordinateList;
    }

    public void setCoordinateList(String coordinateList) {
        mCoordinateList = coordinateList;
    }

    /**
     * Returns the stored group itself, so a caller that changes it changes this segment.
     */
    public Group<BusClusterBranche> getBranches() {
        return mBranches;
    }

    public void setBranches(Group<BusClusterBranche> branches) {
        mBranches = branches;
    }
}
