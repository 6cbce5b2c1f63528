/*
 * Describes a search area in one of three forms: a named radius in metres, a whole-city range, or
 * an advance value kept as a string. It also supplies preset lists of radius ranges. Each
 * constructor sets the type and only the fields that form uses, leaving the rest at their defaults
 * (radius 0, strings null). The lookup helpers build a fresh preset list on each call and return
 * its first entry whose radius matches, so callers get new instances rather than shared ones.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

public class BizSearchRange implements AbType, Parcelable {
	
    /**
     * Each constant's ordinal is what gets parcelled, so reordering or inserting constants changes
     * how earlier parcels are read back.
     */
    public enum Type{
    	ADVANCE,
    	CITY,
    	RADIUS
    }
    
    private Type mType;
    private int mRadius;
    private String mName;
    private String mAdvanceRadius;
    
    /**
     * City-wide range. The radius stays 0, which is how the lookups below find this entry.
     */
    public BizSearchRange(){
    	mType = Type.CITY;
        mName = "全市";
    }
    
    public BizSearchRange(String advanceRadius){
    	mType = Type.ADVANCE;
        mAdvanceRadius = advanceRadius;
    }
    
    public BizSearchRange(int radius){
    	mType = Type.RADIUS;
        mRadius = radius;
    }
    
    public BizSearchRange(int radius, String name) {
        mType = Type.RADIUS;
        mRadius = radius;
        mName = name;
    }
    
    public Type getType() {
		return mType;
	}

    public int getRadius() {
        return mRadius;
    }
    
    public String getAdvanceRadius() {
		return mAdvanceRadius;
	}

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<BizSearchRange> CREATOR = new Parcelable.Creator<BizSearchRange>() {
        public BizSearchRange createFromParcel(Parcel in) {
            return new BizSearchRange(in);
        }

        public BizSearchRange[] newArray(int size) {
            return new BizSearchRange[size];
        }
    };
    
    private BizSearchRange(Parcel in){
    	// Maps the stored ordinal back to a constant. An ordinal outside the enum's range throws
    	// ArrayIndexOutOfBoundsException.
    	mType = Type.values()[in.readInt()];
        mRadius = in.readInt();
        mAdvanceRadius = ParcelUtils.readStringFromParcel(in);
        mName = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeInt(mType.ordinal());
        out.writeInt(mRadius);
        ParcelUtils.writeStringToParcel(out, mAdvanceRadius);
        ParcelUtils.writeStringToParcel(out, mName);
    }
    
    /**
     * Builds a new 500-metre entry whose radius and label equal the first entry of getNearList.
     */
    public static BizSearchRange getNearby(){
    	return new BizSearchRange(500, "附近500米");
    }
    
    public static List<BizSearchRange> getNearList(){
    	List<BizSearchRange> list = new ArrayList<BizSearchRange>();
        list.add(new BizSearchRange(500, "附近500米"));
        list.add(new BizSearchRange(1000, "附近1000米"));
        list.add(new BizSearchRange(2000, "附近2000米"));
        list.add(new BizSearchRange(3000, "附近3000米"));
        list.add(new BizSearchRange(5000, "附近5000米"));
        list.add(new BizSearchRange());
        return list;
    }
    
    /**
     * Scans getNearList by radius. For example, 1000 returns the 1000-metre entry, 0 returns the
     * city-wide entry (its radius is never set), and an unlisted value such as 1500 returns null.
     */
    public static BizSearchRange getNearSearchRange(int range){
    	List<BizSearchRange> list = getNearList();
    	for (BizSearchRange searchRange : list) {
			if (searchRange.getRadius() == range) {
				return searchRange;
			}
		}
    	return null;
    }
    
    /**
     * Uses the same radii as getNearList with a different label on each entry, and also ends with
     * the city-wide range.
     */
    public static List<BizSearchRange> getAroundList(){
    	List<BizSearchRange> list = new ArrayList<BizSearchRange>();
        list.add(new BizSearchRange(500, "周边500米"));
        list.add(new BizSearchRange(1000, "周边1000米"));
        list.add(new BizSearchRange(2000, "周边2000米"));
        list.add(new BizSearchRange(3000, "周边3000米"));
        list.add(new BizSearchRange(5000, "周边5000米"));
        list.add(new BizSearchRange());
        return list;
    }
    
    /**
     * Matches the same way as getNearSearchRange but over getAroundList, so 0 yields the city-wide
     * entry and unlisted radii yield null.
     */
    public static BizSearchRange getAroudSearchRange(int range){
    	List<BizSearchRange> list = getAroundList();
    	for (BizSearchRange searchRange : list) {
			if (searchRange.getRadius() == range) {
				return searchRange;
			}
		}
    	return null;
    }
	
}
