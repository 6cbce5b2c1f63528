/*
 * Holds one deal offer and passes it between components as a Parcelable. The offer carries prices,
 * timing, category, city, vendor details and a picture id. Most values are kept as the strings
 * received. A few getters derive values: a coordinate from the vendor map strings, the first phone
 * number from the vendor phone text, a logo URI from the picture id and the configured image
 * server, and whether the end time has passed. Reading and writing the Parcel follow one fixed
 * field order.
 */
package com.draronia.android.apps.aiguang.types;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.util.IconUtils;
import com.draronia.android.common.types.AbType;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.ParcelUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Tuan implements AbType, Parcelable {
    private String mDealId;
    private String mDealUrl;
    private String mTitle;
    /**
     * The two prices and mBought are the only int fields; every other field crosses the Parcel
     * through ParcelUtils as a string.
     */
    private int mOriginPrice;
    private int mCurrentPrice;
    /**
     * Kept as text; isPast parses mEndTime as a count of seconds.
     */
    private String mStartTime;
    private String mEndTime;
    private String mStatus;
    private String mCityId;
    private String mCity;
    private String mCateId;
    private String mCate;
    private String mReviewNumber;
    private String mVendorNumber;
    private String mSiteUrl;

    private String mVendorId;
    private String mVendorName;
    private String mVendorAddr;
    /**
     * Stored as received, possibly holding several numbers; getVendorTel returns only the first.
     */
    private String mVendorTel;
    /**
     * Kept as text; getGpsCoord and getVendorGpsCoord pass both strings straight to GpsCoord.
     */
    private String mVendorMapx;
    private String mVendorMapy;
    private String mVendorDistance;

    private String mDiscount;
    private String mSiteName;
    private String mSavedMoney;
    /**
     * Empty or null makes getLogoUri return null.
     */
    private String mPicId;
    private int mBought;
    private String mBid;

    /**
     * Every field stays null or 0 until set, so getLogoUri returns null and isPast returns true.
     */
    public Tuan() {

    }

    /**
     * Reads the fields in the same order that writeToParcel writes them: deal fields, then vendor
     * fields, then discount through bid. Inserting a field in one method without the other shifts
     * every later value.
     */
    public Tuan(Parcel in) {
        mDealId = ParcelUtils.readStringFromParcel(in);
        mDealUrl = ParcelUtils.readStringFromParcel(in);
        mTitle = ParcelUtils.readStringFromParcel(in);
        mOriginPrice = in.readInt();
        mCurrentPrice = in.readInt();
        mStartTime = ParcelUtils.readStringFromParcel(in);
        mEndTime = ParcelUtils.readStringFromParcel(in);
        mStatus = ParcelUtils.readStringFromParcel(in);
        mCityId = ParcelUtils.readStringFromParcel(in);
        mCity = ParcelUtils.readStringFromParcel(in);
        mCateId = ParcelUtils.readStringFromParcel(in);
        mCate = ParcelUtils.readStringFromParcel(in);
        mReviewNumber = ParcelUtils.readStringFromParcel(in);
        mVendorNumber = ParcelUtils.readStringFromParcel(in);
        mSiteUrl = ParcelUtils.readStringFromParcel(in);

        mVendorId = ParcelUtils.readStringFromParcel(in);
        mVendorName = ParcelUtils.readStringFromParcel(in);
        mVendorAddr = ParcelUtils.readStringFromParcel(in);
        mVendorTel = ParcelUtils.readStringFromParcel(in);
        mVendorMapx = ParcelUtils.readStringFromParcel(in);
        mVendorMapy = ParcelUtils.readStringFromParcel(in);
        mVendorDistance = ParcelUtils.readStringFromParcel(in);

        mDiscount = ParcelUtils.readStringFromParcel(in);
        mSiteName = ParcelUtils.readStringFromParcel(in);
        mSavedMoney = ParcelUtils.readStringFromParcel(in);
        mPicId = ParcelUtils.readStringFromParcel(in);
        mBought = in.readInt();
        mBid = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go through ParcelUtils and the three ints through writeInt; keep this sequence
     * matched with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mDealId);
        ParcelUtils.writeStringToParcel(dest, mDealUrl);
        ParcelUtils.writeStringToParcel(dest, mTitle);
        dest.writeInt(mOriginPrice);
        dest.writeInt(mCurrentPrice);
        ParcelUtils.writeStringToParcel(dest, mStartTime);
        ParcelUtils.writeStringToParcel(dest, mEndTime);
        ParcelUtils.writeStringToParcel(dest, mStatus);
        ParcelUtils.writeStringToParcel(dest, mCityId);
        ParcelUtils.writeStringToParcel(dest, mCity);
        ParcelUtils.writeStringToParcel(dest, mCateId);
        ParcelUtils.writeStringToParcel(dest, mCate);
        ParcelUtils.writeStringToParcel(dest, mReviewNumber);
        ParcelUtils.writeStringToParcel(dest, mVendorNumber);
        ParcelUtils.writeStringToParcel(dest, mSiteUrl);

        ParcelUtils.writeStringToParcel(dest, mVendorId);
        ParcelUtils.writeStringToParcel(dest, mVendorName);
        ParcelUtils.writeStringToParcel(dest, mVendorAddr);
        ParcelUtils.writeStringToParcel(dest, mVendorTel);
        ParcelUtils.writeStringToParcel(dest, mVendorMapx);
        ParcelUtils.writeStringToParcel(dest, mVendorMapy);
        ParcelUtils.writeStringToParcel(dest, mVendorDistance);

        ParcelUtils.writeStringToParcel(dest, mDiscount);
        ParcelUtils.writeStringToParcel(dest, mSiteName);
        ParcelUtils.writeStringToParcel(dest, mSavedMoney);
        ParcelUtils.writeStringToParcel(dest, mPicId);
        dest.writeInt(mBought);
        ParcelUtils.writeStringToParcel(dest, mBid);
    }

    public static final Parcelable.Creator<Tuan> CREATOR = new Parcelable.Creator<Tuan>() {
        public Tuan createFromParcel(Parcel source) {
            return new Tuan(source);
        }

        public Tuan[] newArray(int size) {
            return new Tuan[size];
        }
    };

    public String getDealId() {
        return mDealId;
    }

    public void setDealId(String dealId) {
        this.mDealId = dealId;
    }

    public String getDealUrl() {
        return mDealUrl;
    }

    public void setDealUrl(String dealUrl) {
        this.mDealUrl = dealUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Returns null unless both vendor map strings are non-empty, so callers can test for a missing
     * location; getVendorGpsCoord builds a GpsCoord without that check.
     */
    public GpsCoord getGpsCoord() {
        return !TextUtils.isEmpty(mVendorMapx) && !TextUtils.isEmpty(mVendorMapy) ?
                new GpsCoord(mVendorMapx, mVendorMapy) : null;
    }

    public int getOriginPrice() {
        return mOriginPrice;
    }

    public void setOriginPrice(int originPrice) {
        this.mOriginPrice = originPrice;
    }

    public int getCurrentPrice() {
        return mCurrentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.mCurrentPrice = currentPrice;
    }

    public String getPicId() {
        return mPicId;
    }

    public void setPicId(String picId) {
        this.mPicId = picId;
    }

    public int getBought() {
        return mBought;
    }

    public void setBought(int bought) {
        this.mBought = bought;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getCityId() {
        return mCityId;
    }

    public void setCityId(String cityId) {
        this.mCityId = cityId;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getCateId() {
        return mCateId;
    }

    public void setCateId(String cateId) {
        this.mCateId = cateId;
    }

    public String getCate() {
        return mCate;
    }

    public void setCate(String cate) {
        this.mCate = cate;
    }

    public String getReviewNumber() {
        return mReviewNumber;
    }

    public void setReviewNumber(String reviewNumber) {
        this.mReviewNumber = reviewNumber;
    }

    public String getVendorNumber() {
        return mVendorNumber;
    }

    public void setVendorNumber(String vendorNumber) {
        this.mVendorNumber = vendorNumber;
    }

    public String getSiteUrl() {
        return mSiteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.mSiteUrl = siteUrl;
    }

    public String getVendorId() {
        return mVendorId;
    }

    public void setVendorId(String vendorId) {
        this.mVendorId = vendorId;
    }

    public String getVendorName() {
        return mVendorName;
    }

    public void setVendorName(String vendorName) {
        this.mVendorName = vendorName;
    }

    public String getVendorAddr() {
        return mVendorAddr;
    }

    public void setVendorAddr(String vendorAddr) {
        this.mVendorAddr = vendorAddr;
    }

    public String getVendorTel() {
        if (mVendorTel != null) {
            // Splitting on a comma or any whitespace keeps only the first number: "123,456" and
            // "123 456" both give "123".
            String split[] = mVendorTel.split("[,\\s]");
            // A text made only of separators, such as ",", splits into an empty array because
            // trailing empty strings are dropped, so the raw text is returned.
            if (split.length > 0) {
                return split[0];
            }
        }
        // Also reached when no phone number was set, returning null.
        return mVendorTel;
    }

    public void setVendorTel(String vendorTel) {
        this.mVendorTel = vendorTel;
    }

    public String getVendorMapx() {
        return mVendorMapx;
    }

    public void setVendorMapx(String vendorMapx) {
        this.mVendorMapx = vendorMapx;
    }

    public String getVendorMapy() {
        return mVendorMapy;
    }

    public void setVendorMapy(String vendorMapy) {
        this.mVendorMapy = vendorMapy;
    }

    /**
     * Unlike getGpsCoord, this always builds a GpsCoord, even from null or empty map strings.
     */
    public GpsCoord getVendorGpsCoord() {
        return new GpsCoord(mVendorMapx, mVendorMapy);
    }

    public String getVendorDistance() {
        return mVendorDistance;
    }

    public void setVendorDistance(String vendorDistance) {
        this.mVendorDistance = vendorDistance;
    }

    public String getDiscount() {
        return mDiscount;
    }

    public void setDiscount(String discount) {
        this.mDiscount = discount;
    }

    public String getSiteName() {
        return mSiteName;
    }

    public void setSiteName(String siteName) {
        this.mSiteName = siteName;
    }

    public String getSavedMoney() {
        return mSavedMoney;
    }

    public void setSavedMoney(String savedMoney) {
        this.mSavedMoney = savedMoney;
    }

    public Uri getLogoUri() {
        // No picture id means no URI. Otherwise the image server text from Env's config provider
        // is joined to the path. The query then fills picid with mPicId, and fills type with 8
        // when IconUtils requests high-density icons or 12 otherwise.
        return TextUtils.isEmpty(mPicId) ? null
                : Uri.parse(String.format(Env.getConfigProvider()
                .getImageServer()
                + "/actpic?picid=%s&type=%d",
                mPicId,
                IconUtils.get().getRequestHighDensityIcons() ? 8 : 12));
    }

    public String getBid() {
        return mBid;
    }

    public void setBid(String bid) {
        this.mBid = bid;
    }

    public boolean isPast() {
        // Starts true, so an empty end time counts as past.
        boolean isPast = true;
        // Any exception, such as one from a non-numeric end time, is swallowed and leaves the
        // result true.
        try {
            if (!TextUtils.isEmpty(getEndTime())) {
                // The end time is read as seconds, scaled to milliseconds, then moved back eight
                // hours: "100000" gives 100000000 - 28800000 = 71200000 ms.
                long time = Long.parseLong(getEndTime()) * 1000 - 1000 * 60 * 60 * 8;
                Date date = new Date(time);
                // Logs the shifted date as yyyy-MM-dd under the tag "temp" before the comparison.
                Log.d("temp", new SimpleDateFormat("yyyy-MM-dd").format(date));
                // True once the current moment is after the shifted end.
                isPast = new Date().after(date);
            }
        } catch (Exception e) {
            //error to parse time
        }
        return isPast;
    }
}
