/*
 * Describes one way to sort deal search results: a short name, a longer filter label, a
 * SearchSortType and a string id. getList builds four choices on every call, and getDefault
 * returns a new copy of the distance entry. There are no setters, so state is fixed at
 * construction or when read back from a Parcel. In the Parcel the type's ordinal comes first,
 * followed by the name, the filter label and the id.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义团购排序信息，主要包括排序名称，排序字段等信息
 *
 */
public class TuanSearchSort implements AbType, Parcelable {

  /**
   * The Parcel carries these constants' ordinals, so adding or reordering constants changes how
   * parcels decode.
   */
  public static enum SearchSortType {
    COMPOSITE, BUY, PRICE, DISTANCE
  };

  private String mName;

  private String mFilterName;

  private SearchSortType mType;

  /**
   * In getList the ids run from "0" to "3" in the same order as the enum constants, but the two
   * are stored and parcelled separately.
   */
  private String mId;

  public TuanSearchSort(String name, String filterName, SearchSortType type,
      String id) {
    this.mName = name;
    this.mFilterName = filterName;
    this.mType = type;
    this.mId = id;
  }

  public TuanSearchSort(Parcel in) {
    mType = SearchSortType.values()[in.readInt()];
    mName = ParcelUtils.readStringFromParcel(in);
    mFilterName = ParcelUtils.readStringFromParcel(in);
    mId = ParcelUtils.readStringFromParcel(in);
  }

  public String getName() {
    return mName;
  }

  public String getFilterName() {
    return mFilterName;
  }

  public SearchSortType getType() {
    return mType;
  }

  public String getId() {
    return mId;
  }

  @Override
  public String toString() {
    return mName;
  }

  public static final Parcelable.Creator<TuanSearchSort> CREATOR = new Parcelable.Creator<TuanSearchSort>() {
    @Override
    public TuanSearchSort createFromParcel(Parcel source) {
      return new TuanSearchSort(source);
    }

    @Override
    public TuanSearchSort[] newArray(int size) {
      return new TuanSearchSort[size];
    }
  };

  public static TuanSearchSort getDefault() {
    return new TuanSearchSort("距离", "距离由近到远", SearchSortType.DISTANCE, "3");
  }
  
  public static List<TuanSearchSort> getList() {
    List<TuanSearchSort> sorts = new ArrayList<TuanSearchSort>();
    
    sorts.add(new TuanSearchSort("综合", "综合排序", SearchSortType.COMPOSITE, "0"));
    sorts.add(new TuanSearchSort("购买量", "购买量由高到低", SearchSortType.BUY, "1"));
    sorts.add(new TuanSearchSort("价格", "价格由低到高", SearchSortType.PRICE, "2"));
    sorts.add(new TuanSearchSort("距离", "距离由近到远", SearchSortType.DISTANCE, "3"));
    
    return sorts;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    // mType must be non-null, since ordinal() is called on it directly.
    out.writeInt(mType.ordinal());
    ParcelUtils.writeStringToParcel(out, mName);
    ParcelUtils.writeStringToParcel(out, mFilterName);
    ParcelUtils.writeStringToParcel(out, mId);
  }

}
