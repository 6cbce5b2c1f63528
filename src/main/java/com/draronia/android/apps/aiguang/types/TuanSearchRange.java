/*
 * Describes a search area for deals as a radius, a display name and a BizSearchRange.Type, and
 * moves it through a Parcel. getList builds the fixed choices on every call: four radius entries
 * and one city-wide entry with radius 0 and type CITY. The radius-only constructor looks its name
 * up in that list. The Parcel form writes the radius, the name, then the type's ordinal, which the
 * reading constructor maps back through values().
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义查询团购时，查询的范围信息
 *
 */
public class TuanSearchRange implements AbType, Parcelable {

  private String mName;
  
  private int mRadius;
  
  private BizSearchRange.Type mType;
  
  public TuanSearchRange(int radius, String name) {
    mRadius = radius;
    mName = name;
    mType = BizSearchRange.Type.RADIUS;
  }
  
  public TuanSearchRange(int radius, String name, BizSearchRange.Type type) {
    this.mRadius = radius;
    this.mName = name;
    this.mType = type;
  }
  
  public TuanSearchRange(int radius) {
    mRadius = radius;
    // The name comes from getList. For example, 3000 yields the 3000 entry's name, and a radius
    // not in the list, such as 1500, leaves the name null.
    mName = getRangeName(mRadius);
    mType = BizSearchRange.Type.RADIUS;
  }
  
  /**
   * Builds a new list on every call and returns the name of the first entry whose radius equals
   * the argument.
   */
  private String getRangeName(int radius) {
    List<TuanSearchRange> list = getList();
    for (TuanSearchRange searchRange : list) {
      if (radius == searchRange.getRadius()) {
        return searchRange.getName();
      }
    }
    
    return null;
  }
  
  public TuanSearchRange(Parcel in) {
    mRadius = in.readInt();
    mName = ParcelUtils.readStringFromParcel(in);
    // Writer and reader must share the same constant order of BizSearchRange.Type, because only
    // the ordinal is stored.
    mType = BizSearchRange.Type.values()[in.readInt()];
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(mRadius);
    ParcelUtils.writeStringToParcel(out, mName);
    // mType must be non-null here, since ordinal() is called on it directly; the three-argument
    // constructor and setType accept null.
    out.writeInt(mType.ordinal());
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public int getRadius() {
    return mRadius;
  }

  public void setRadius(int radius) {
    this.mRadius = radius;
  }

  @Override
  public String toString() {
    return mName;
  }
  
  public static final Parcelable.Creator<TuanSearchRange> CREATOR = new Parcelable.Creator<TuanSearchRange>() {
    @Override
    public TuanSearchRange createFromParcel(Parcel source) {
      return new TuanSearchRange(source);
    }

    @Override
    public TuanSearchRange[] newArray(int size) {
      return new TuanSearchRange[size];
    }
  };
  
  /**
   * Returns a new object with the same radius and name as the 5000 entry of getList, not that
   * instance itself.
   */
  public static TuanSearchRange getNearby() {
    return new TuanSearchRange(5000, "附近5000米");
  }
  
  public static List<TuanSearchRange> getList() {
    List<TuanSearchRange> list = new ArrayList<TuanSearchRange>();
    
    list.add(new TuanSearchRange(1000, "附近1000米"));
    list.add(new TuanSearchRange(2000, "附近2000米"));
    list.add(new TuanSearchRange(3000, "附近3000米"));
    list.add(new TuanSearchRange(5000, "附近5000米"));
    list.add(new TuanSearchRange(0, "全市", BizSearchRange.Type.CITY));
    
    return list;
  }

  public void setType(BizSearchRange.Type type) {
    mType = type;
  }

  public BizSearchRange.Type getType() {
    return mType;
  }

}
