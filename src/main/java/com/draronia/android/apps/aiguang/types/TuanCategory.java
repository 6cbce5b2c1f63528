/*
 * Holds a category as an integer id plus a display name, and moves it between Android components
 * as a Parcelable. The Parcel constructor reads the id and then the name, in the same order
 * writeToParcel writes them, so the two must change together. getList builds a new fixed list of
 * six categories on every call, and getDefault returns a new copy of its first entry, id 0.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义团购类别信息
 *
 */
public class TuanCategory implements AbType, Parcelable {
  private int mId;
  private String mName;

  public TuanCategory(int id, String name) {
    mId = id;
    mName = name;
  }

  public TuanCategory(Parcel in) {
    mId = in.readInt();
    mName = ParcelUtils.readStringFromParcel(in);
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(mId);
    ParcelUtils.writeStringToParcel(out, mName);
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public int getId() {
    return mId;
  }

  public void setId(int id) {
    this.mId = id;
  }

  @Override
  public String toString() {
    // Returns only the name, so the object can be shown directly anywhere its string form is
    // displayed.
    return mName;
  }

  public static final Parcelable.Creator<TuanCategory> CREATOR = new Parcelable.Creator<TuanCategory>() {
    @Override
    public TuanCategory createFromParcel(Parcel source) {
      return new TuanCategory(source);
    }

    @Override
    public TuanCategory[] newArray(int size) {
      return new TuanCategory[size];
    }
  };

  public static TuanCategory getDefault() {
    return new TuanCategory(0, "全部类别");
  }

  public static List<TuanCategory> getList() {
    List<TuanCategory> list = new ArrayList<TuanCategory>();
    
    // This entry matches getDefault. Every call creates new objects and equals is not overridden,
    // so compare categories by id.
    list.add(new TuanCategory(0, "全部类别"));
    list.add(new TuanCategory(1, "餐饮美食"));
    list.add(new TuanCategory(2, "休闲娱乐"));
    list.add(new TuanCategory(3, "生活服务"));
    list.add(new TuanCategory(4, "网上购物"));
    list.add(new TuanCategory(5, "其他"));
    
    return list;
  }

}
