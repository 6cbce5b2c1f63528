/*
 * Represents a single review of a business: its text, source type, author name, creation time,
 * grade, source URL, score and price. The eight values go through a Parcel in a fixed order shared
 * by writeToParcel and the Parcel constructor. A display flag that is not parcelled decides
 * whether getTruncatableReview shortens the text. getFrom turns the two source fields into a
 * display label.
 */
package com.draronia.android.apps.aiguang.types;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

public class BizRemark implements AbType, Parcelable {
    /**
     * Character limit for the shortened review.
     */
    private static final int TRUNCATED_LENGTH = 100;

    public static final Parcelable.Creator<BizRemark> CREATOR = new Creator<BizRemark>() {

        @Override
        public BizRemark createFromParcel(Parcel source) {
            return new BizRemark(source);
        }

        @Override
        public BizRemark[] newArray(int size) {
            return new BizRemark[size];
        }
    };

    private String mReview; // 评论内容
    private String mPtype; // 评论来源
    private String mUname; // 发布用户用户名
    private String mCtime; // 评论创建时间
    private String mTrank; // 档次评论
    private String mFrom;
    private double mScore; // 评分
    private String mPrice; // 单价

    /**
     * Not written to the parcel, so a restored remark always starts collapsed (false).
     */
    private boolean mShowAllContent;

    /**
     * Default constructor.
     */
    public BizRemark() {

    }

    /**
     * Restore a BizRemark instance from a Android Parcel instance.
     */
    public BizRemark(Parcel in) {
        // The reading order must mirror writeToParcel; the score is the only non-string value and
        // sits between the source URL and the price.
        this.mReview = ParcelUtils.readStringFromParcel(in);
        this.mPtype = ParcelUtils.readStringFromParcel(in);
        this.mUname = ParcelUtils.readStringFromParcel(in);
        this.mCtime = ParcelUtils.readStringFromParcel(in);
        this.mTrank = ParcelUtils.readStringFromParcel(in);
        this.mFrom = ParcelUtils.readStringFromParcel(in);
        this.mScore = in.readDouble();
        this.mPrice = ParcelUtils.readStringFromParcel(in);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mReview);
        ParcelUtils.writeStringToParcel(dest, mPtype);
        ParcelUtils.writeStringToParcel(dest, mUname);
        ParcelUtils.writeStringToParcel(dest, mCtime);
        ParcelUtils.writeStringToParcel(dest, mTrank);
        ParcelUtils.writeStringToParcel(dest, mFrom);
        dest.writeDouble(mScore);
        ParcelUtils.writeStringToParcel(dest, mPrice);
    }

    /**
     * Gets the truncated review string.
     */
    public String getTruncatableReview() {
        // Needs a non-null review. When collapsed and longer than 100 characters, it keeps the
        // first 100 and appends "...", so a 150-character review becomes 103 characters. A review
        // of exactly 100 characters is returned unchanged.
        return !mShowAllContent && mReview.length() > TRUNCATED_LENGTH ? mReview
                .substring(0, TRUNCATED_LENGTH) + "..." : mReview;
    }

    public String getReview() {
        return mReview;
    }

    public void setReview(String review) {
        this.mReview = review;
    }

    public String getPtype() {
        return mPtype;
    }

    public void setPtype(String ptype) {
        this.mPtype = ptype;
    }

    public String getUname() {
        return mUname;
    }

    public void setUname(String uname) {
        this.mUname = uname;
    }

    public String getCtime() {
        return mCtime;
    }

    public void setCtime(String ctime) {
        this.mCtime = ctime;
    }

    public String getTrank() {
        return mTrank;
    }

    public void setTrank(String trank) {
        this.mTrank = trank;
    }

    public String getFrom() {
        String out = "";
        // With no source URL, only reviews whose type is user_review get the fixed local label;
        // any other type gets an empty string.
        if (TextUtils.isEmpty(this.mFrom)) {
            out = ("user_review".equals(this.mPtype)) ? "来自爱帮网" : "";
        } else {
            // A source URL is shown as "来自" followed by its host part, so a full address reduces
            // to its domain name.
            Uri uri = Uri.parse(this.mFrom);
            out = "来自" + uri.getHost();
        }

        return out;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public boolean isShowAllContent() {
        return mShowAllContent;
    }

    public void setShowAllContent(boolean showAllContent) {
        this.mShowAllContent = showAllContent;
    }

    public double getScore() {
        return mScore;
    }

    public void setScore(double score) {
        this.mScore = score;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

}
