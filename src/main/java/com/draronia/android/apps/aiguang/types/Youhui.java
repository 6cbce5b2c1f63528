/*
 * Models one discount offer: texts, start and end dates with separate time-of-day strings,
 * countdown seconds, state, quota, an optional Biz, a raw distance, picture ids and a use-type bit
 * set. It is filled through setters and copied through a Parcel. Field order, including a presence
 * flag before the optional Biz, must match between writeToParcel and the private Parcel
 * constructor. Several getters derive values instead of returning fields. getDistance formats the
 * raw distance, the picture getters build image URIs from the configured image server, isPast
 * combines the end date and end time and compares them with now, and isCanSendSMS tests one bit of
 * the use type.
 */
package com.draronia.android.apps.aiguang.types;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定义优惠信息，主要包括优惠过期日期，优惠开始日期，标题，副标题，描述等信息
 *
 */
public class Youhui implements AbType, Parcelable {

  /**
   * State codes kept in mState. Nothing in this class computes them; they come in through setState
   * or the Parcel.
   */
  public static final int STATE_EXPIRE = 0; // 过期无效
  public static final int STATE_COMING = 2; // 未生效
  public static final int STATE_NOW = 4; // 有效

  /**
   * Starts as "-1" for objects made by the no-argument constructor; the Parcel constructor
   * overwrites it with whatever was written.
   */
  private String mId = "-1";
  private String mTitle;
  private String mSubtitle;
  private String mDescription;
  private String mCategory;

  /**
   * Both dates must be non-null before writeToParcel, which calls getTime on them, and the end
   * date before isPast, which formats it.
   */
  private Date mStartTime;
  private Date mEndTime;
  
  /**
   * Time-of-day strings paired with the dates; isPast expects mEndHMS in HH:mm:ss form.
   */
  private String mStartHMS;
  private String mEndHMS;

  /**
   * Countdown values stored as given; nothing here recomputes them against
   * mRealTimeElapsedAfterBoot.
   */
  private long mStartSecondsLeft;
  private long mEndSecondsLeft;
  private long mRealTimeElapsedAfterBoot;
  private int mState;

  private int mLimit;

  private boolean mIsNeedCoupon;
  private Biz mBiz;
  private String mDistance;
  private String mPicId;
  private String mGoodsListPicId;
  private String mDownLoadNum;
  private String mPublishNum;
  private int mUseType;
  private String mUrl;
  private String mUseTypeInfo;
  
  // 收藏时间
  private long mCollectTime;
  
  public Youhui() {
    // Records milliseconds since boot at creation. The Parcel constructor restores the writer's
    // reading instead of taking a new one, so a copy keeps the original's reference point.
    mRealTimeElapsedAfterBoot = SystemClock.elapsedRealtime();
  }
  
  private Youhui(Parcel in) {
    mId = ParcelUtils.readStringFromParcel(in);
    mState = in.readInt();
    mTitle = ParcelUtils.readStringFromParcel(in);
    mSubtitle = ParcelUtils.readStringFromParcel(in);
    mDescription = ParcelUtils.readStringFromParcel(in);
    mCategory = ParcelUtils.readStringFromParcel(in);
    // Dates are rebuilt from their millisecond values, so after unparceling they are never null.
    mStartTime = new Date(in.readLong());
    mEndTime = new Date(in.readLong());
    mStartSecondsLeft = in.readLong();
    mEndSecondsLeft = in.readLong();
    mRealTimeElapsedAfterBoot = in.readLong();
    mLimit = in.readInt();
    mIsNeedCoupon = ParcelUtils.readBooleanFromParcel(in);
    // Presence flag written by writeToParcel: 1 means a Biz follows, so a missing Biz comes back
    // as null.
    if (in.readInt() == 1) {
      mBiz = in.readParcelable(Biz.class.getClassLoader());
    }
    mDistance = ParcelUtils.readStringFromParcel(in);
    mPicId = ParcelUtils.readStringFromParcel(in);
    mDownLoadNum = ParcelUtils.readStringFromParcel(in);
    mPublishNum = ParcelUtils.readStringFromParcel(in);
    // The end time precedes the start time here and in writeToParcel; keep that pairing when
    // editing either side.
    mEndHMS = ParcelUtils.readStringFromParcel(in);
    mStartHMS = ParcelUtils.readStringFromParcel(in);
    mUseType = in.readInt();
    mUrl = ParcelUtils.readStringFromParcel(in);
    mCollectTime = in.readLong();
    mUseTypeInfo = ParcelUtils.readStringFromParcel(in);
    mGoodsListPicId = ParcelUtils.readStringFromParcel(in);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    ParcelUtils.writeStringToParcel(dest, mId);
    dest.writeInt(mState);
    ParcelUtils.writeStringToParcel(dest, mTitle);
    ParcelUtils.writeStringToParcel(dest, mSubtitle);
    ParcelUtils.writeStringToParcel(dest, mDescription);
    ParcelUtils.writeStringToParcel(dest, mCategory);
    dest.writeLong(mStartTime.getTime());
    dest.writeLong(mEndTime.getTime());
    dest.writeLong(mStartSecondsLeft);
    dest.writeLong(mEndSecondsLeft);
    dest.writeLong(mRealTimeElapsedAfterBoot);
    dest.writeInt(mLimit);
    ParcelUtils.writeBooleanToParcel(dest, mIsNeedCoupon);
    if (mBiz != null) {
      dest.writeInt(1); // 记录是否存在商户
      dest.writeParcelable(mBiz, flags);
    } else {
      dest.writeInt(0);
    }
    ParcelUtils.writeStringToParcel(dest, mDistance);
    ParcelUtils.writeStringToParcel(dest, mPicId);
    ParcelUtils.writeStringToParcel(dest, mDownLoadNum);
    ParcelUtils.writeStringToParcel(dest, mPublishNum);
    ParcelUtils.writeStringToParcel(dest, mEndHMS);
    ParcelUtils.writeStringToParcel(dest, mStartHMS);
    dest.writeInt(mUseType);
    ParcelUtils.writeStringToParcel(dest, mUrl);
    dest.writeLong(mCollectTime);
    ParcelUtils.writeStringToParcel(dest, mUseTypeInfo);
    ParcelUtils.writeStringToParcel(dest, mGoodsListPicId);
  }

  public static final Parcelable.Creator<Youhui> CREATOR = new Parcelable.Creator<Youhui>() {
    @Override
    public Youhui createFromParcel(Parcel source) {
      return new Youhui(source);
    }

    @Override
    public Youhui[] newArray(int size) {
      return new Youhui[size];
    }
  };

  public String getId() {
    return mId;
  }

  public void setId(String id) {
    this.mId = id;
  }

  public int getState() {
    return mState;
  }

  public void setState(int state) {
    this.mState = state;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    this.mTitle = title;
  }

  public String getSubtitle() {
    return mSubtitle;
  }

  public void setSubitle(String subtitle) {
    this.mSubtitle = subtitle;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String description) {
    this.mDescription = description;
  }

  public String getCategory() {
    return mCategory;
  }

  public void setCategory(String category) {
    this.mCategory = category;
  }

  public Date getStartYMD() {
    return mStartTime;
  }

  public void setStartYMD(Date startTime) {
    this.mStartTime = startTime;
  }

  public Date getEndYMD() {
    return mEndTime;
  }

  public void setEndYMD(Date endTime) {
    this.mEndTime = endTime;
  }

  public long getStartSecondsLeft() {
    return mStartSecondsLeft;
  }

  public void setStartSecondsLeft(long seconds) {
    this.mStartSecondsLeft = seconds;
  }

  public long getEndSecondsLeft() {
    return mEndSecondsLeft;
  }

  public void setEndSecondsLeft(long seconds) {
    this.mEndSecondsLeft = seconds;
  }

  public int getLimit() {
    return mLimit;
  }

  public void setLimit(int limit) {
    this.mLimit = limit;
  }

  public boolean isNeedCoupon() {
    return mIsNeedCoupon;
  }

  public void setIsNeedCoupon(boolean isNeedCoupon) {
    this.mIsNeedCoupon = isNeedCoupon;
  }

  public Biz getBiz() {
    return mBiz;
  }

  public void setBiz(Biz biz) {
    this.mBiz = biz;
  }
  
  public void setDistance(String distance) {
    this.mDistance = distance;
  }
  
  /**
   * Parses mDistance as meters and formats it. Below 0 gives empty, below 100 gives "<100m", and
   * up to 1000 truncates to tens: 456.7 becomes "450m" and 1000 becomes "1000m". Above that it
   * gives kilometres with one decimal: 2345 becomes "2.3km". A null or unparseable value is caught
   * and yields empty.
   */
  public String getDistance() {
    String Distance = "";
    try {
      Double dis = Double.parseDouble(mDistance);
      if (dis < 0) {
        Distance = "";
      } else if (dis < 100) {
        Distance = "<100m";
      } else if (dis <= 1000) {
        Distance = String.valueOf((dis.intValue() / 10) * 10) + "m";
      } else {
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        Distance = String.format("%.1fkm", (dis / 1000));
      }
    } catch (Exception e) {
      Log.d("temp", "距离解析异常");
      Distance = "";
    }

    return Distance;
  }

  public void setPicId(String picId) {
    mPicId = picId;
  }

  public String getPicId() {
    return mPicId;
  }

  public void setDownLoadNum(String downloadNum) {
    mDownLoadNum = downloadNum;
  }

  public String getDownloadNum() {
    return mDownLoadNum;
  }

  public void setPublishNum(String publishNum) {
    mPublishNum = publishNum;
  }
  
  /**
   * Returns null when no picture id is set. Otherwise it appends a /pic query with the id and the
   * given size type to the configured image server address, e.g. id p1 and size s give server +
   * "/pic?picid=p1&type=s".
   */
  public Uri getPicUri(String size) {
    return TextUtils.isEmpty(mPicId) ? null : Uri.parse(String.format(Env
        .getConfigProvider().getImageServer() + "/pic?picid=%s&type=%s", mPicId, size));
  }
  
  /**
   * Same URI pattern as getPicUri, built from the goods-list picture id, and null when that id is
   * unset.
   */
  public Uri getGoodsListPicUri(String size) {
    return TextUtils.isEmpty(getGoodsListPicId()) ? null : Uri.parse(String.format(Env
        .getConfigProvider().getImageServer() + "/pic?picid=%s&type=%s", getGoodsListPicId(), size));
  }
  
  public void setEndHMS(String hms) {
    this.mEndHMS = hms;
  }
  
  public String getEndHMS() {
    return mEndHMS;
  }
  
  public void setStartHMS(String hms) {
    this.mStartHMS = hms;
  }
  
  public String getStartHMS() {
    return mStartHMS;
  }
  
  public void setUseType(int useType) {
    this.mUseType = useType;
  }
  
  public int getUseType() {
    return mUseType;
  }
  
  public void setUrl(String url) {
    this.mUrl = url;
  }
  
  public String getUrl() {
    return mUrl;
  }
  
  public String getUseTypeInfo() {
    return mUseTypeInfo;
  }

  public void setUseTypeInfo(String useTypeInfo) {
    this.mUseTypeInfo = useTypeInfo;
  }

  public void setGoodsListPicId(String goodsListPicId) {
    mGoodsListPicId = goodsListPicId;
  }

  public String getGoodsListPicId() {
    return mGoodsListPicId;
  }
  
  /**
   * Joins the end date, formatted as yyyy-MM-dd, with the end time and checks whether the current
   * moment is after it. For example, an end time of 18:00:00 counts as past from 18:00:01 that
   * day. Both formats use the default time zone. A parse failure, such as an end time not in
   * HH:mm:ss form, is logged and reported as false.
   */
  public boolean isPast() {
    Date endYMD = getEndYMD();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    boolean after = false;
    String endYMD_str = sdf.format(endYMD);
    
    String endTime_str = getEndHMS();
    if (endTime_str == null) {
      // A missing end time means the start of the end day, so the offer counts as past throughout
      // its final calendar day.
      endTime_str = "00:00:00";
    }
    
    String end = endYMD_str + " " + endTime_str;
    
    try {
      SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date endData = sdf1.parse(end.toString());
      Date now = new Date();
      after = now.after(endData);
    } catch (ParseException e) {
      e.printStackTrace();
      Log.e("temp", "isPast解析异常");
    }
    
    return after;
  }
  
  public void setCollectTime(long collectTime) {
    mCollectTime = collectTime;
  }
  
  public long getCollectTime() {
    return mCollectTime;
  }
  
  public boolean isCanSendSMS() {
    // Tests only bit value 4 of the use type: 4 or 6 returns true, and 3 returns false.
    return (getUseType() & 4) != 0;
  }
}
