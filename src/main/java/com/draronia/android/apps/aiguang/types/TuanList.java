/*
 * Carries one page of deal search results: a Group of Tuan entries, paging counters and a radius.
 * Only the deals and the radius cross a Parcel. The total, page and per-page counters are not
 * written, so a copy read back through CREATOR has them at 0. writeToParcel writes a count, then
 * each deal, then the radius, and the Parcel constructor reads them back in that order.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.draronia.android.common.types.AbType;

/**
 * 定义团购查询列表
 *
 */
public class TuanList implements AbType, Parcelable {

  /**
   * Starts as an empty Group, but setDeals can replace it with null; writeToParcel then writes a
   * count of 0, and the copy gets an empty Group.
   */
  private Group<Tuan> mDeals = new Group<Tuan>();

  private int mDealTotal;

  private int mTotalPage;

  private int mCurPage;

  private int mPerPage;

  private int mRealRadius;

  public static final Parcelable.Creator<TuanList> CREATOR = new Parcelable.Creator<TuanList>() {
    @Override
    public TuanList createFromParcel(Parcel source) {
      return new TuanList(source);
    }

    @Override
    public TuanList[] newArray(int size) {
      return new TuanList[size];
    }
  };

  public TuanList() {

  }

  public TuanList(Parcel in) {
    int number = in.readInt();
    mDeals = new Group<Tuan>();
    for (int i = 0; i < number; i++) {
      // Each deal is read with Tuan's class loader, matching the writeParcelable calls in
      // writeToParcel.
      Tuan deal = (Tuan) in.readParcelable(Tuan.class.getClassLoader());
      mDeals.add(deal);
    }
    mRealRadius = in.readInt();
  }

  public Group<Tuan> getDeals() {
    return mDeals;
  }

  public void setDeals(Group<Tuan> deals) {
    this.mDeals = deals;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (mDeals != null) {
      dest.writeInt(mDeals.size());
      for (Tuan deal : mDeals) {
        dest.writeParcelable(deal, flags);
      }
    } else {
      dest.writeInt(0);
    }
    dest.writeInt(mRealRadius);
  }

  public int getDealTotal() {
    return mDealTotal;
  }

  public void setDealTotal(int dealTotal) {
    this.mDealTotal = dealTotal;
  }

  public int getTotalPage() {
    return mTotalPage;
  }

  public void setTotalPage(int totalPage) {
    this.mTotalPage = totalPage;
  }

  public int getCurPage() {
    return mCurPage;
  }

  public void setCurPage(int curPage) {
    this.mCurPage = curPage;
  }

  public int getPerPage() {
    return mPerPage;
  }

  public void setPerPage(int perPage) {
    this.mPerPage = perPage;
  }

  public void setRealRadius(String realRadius) {
    try {
    	// Parses through Double and truncates, so "1500.7" becomes 1500. On null or unparseable
    	// input the exception is caught, the previous radius stays, and only a log entry is
    	// written.
    	mRealRadius = Double.valueOf(realRadius).intValue();
    } catch (Exception e) {
    	Log.e("temp", "解析异常");
    }
  }

  public int getRealRadius() {
    return mRealRadius;
  }

}
