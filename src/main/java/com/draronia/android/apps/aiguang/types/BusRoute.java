/*
 * Describes one transit route option: its ordered segments plus cost, walking, bus, subway and
 * total distances, time, a subway flag, a rank value and sms text. Some distances are ints and
 * others are strings, exactly as the setters take them. The Parcel constructor and writeToParcel
 * share one layout: a segment count and that many BusSegment parcelables, followed by the ten
 * remaining fields in declaration order.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.utils.ParcelUtils;

public class BusRoute implements AbType,Parcelable{
    private Group<BusSegment> mSegments;    
    private String mExpense;
    private int mFootEndLength;
    private int mFootDist;
    private String mBusDist;
    private String mSubwayDist;
    private int mAllDist;
    private String mTime;
    private String mIsSubway;
    private String mRankSequence;
    private String mSms;
    
    public static final Parcelable.Creator<BusRoute> CREATOR = new Parcelable.Creator<BusRoute>() {
        public BusRoute createFromParcel(Parcel in) {
            return new BusRoute(in);
        }

        public BusRoute[] newArray(int size) {
            return new BusRoute[size];
        }
    };
 
    /**
     * The no-argument constructor leaves mSegments null. Only the Parcel constructor guarantees a
     * group.
     */
    public BusRoute() { }
    
    public BusRoute(Parcel in) {
        // The group is always created here, so a route written with no segments is read back with
        // an empty, non-null group.
        mSegments = new Group<BusSegment>();
        int num = in.readInt();
        for (int i = 0; i < num; i++) {
            BusSegment segment = in.readParcelable(BusSegment.class.getClassLoader());
            mSegments.add(segment);
        }
        mExpense = ParcelUtils.readStringFromParcel(in);
        mFootEndLength = in.readInt();
        mFootDist = in.readInt();
        mBusDist = ParcelUtils.readStringFromParcel(in);
        mSubwayDist = ParcelUtils.readStringFromParcel(in);
        mAllDist = in.readInt();
        mTime = ParcelUtils.readStringFromParcel(in);
        mIsSubway = ParcelUtils.readStringFromParcel(in);
        mRankSequence = ParcelUtils.readStringFromParcel(in);
        mSms = ParcelUtils.readStringFromParcel(in);
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Whenever ArrayUtils.isEmpty reports the group empty, only a zero count is written, and
        // the reader then loops zero times.
        if (ArrayUtils.isEmpty(mSegments)) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mSegments.size());
            for (BusSegment segment : mSegments) {
                dest.writeParcelable(segment, flags);
            }
        }
        ParcelUtils.writeStringToParcel(dest, mExpense);
        // Int fields are written raw with writeInt, while string fields go through ParcelUtils.
        // The reader must call the matching method at each position, or every later field shifts.
        dest.writeInt(mFootEndLength);
        dest.writeInt(mFootDist);
        ParcelUtils.writeStringToParcel(dest, mBusDist);
        ParcelUtils.writeStringToParcel(dest, mSubwayDist);
        dest.writeInt(mAllDist);
        ParcelUtils.writeStringToParcel(dest, mTime);
        ParcelUtils.writeStringToParcel(dest, mIsSubway);
        ParcelUtils.writeStringToParcel(dest, mRankSequence);
        ParcelUtils.writeStringToParcel(dest, mSms);
    }

    public Group<BusSegment> getSegments() {
        return mSegments;
    }

    /**
     * Stores the given group reference itself.
     */
    public void setSegments(Group<BusSegment> mSegments) {
        this.mSegments = mSegments;
    }

    public String getExpense() {
        return mExpense;
    }

    public void setExpense(String expense) {
        mExpense = expense;
    }

    public int getFootEndLength() {
        return mFootEndLength;
    }

    public void setFootEndLength(int footEndLength) {
        mFootEndLength = footEndLength;
    }

    public int getFootDist() {
        return mFootDist;
    }

    public void setFootDist(int footDist) {
        mFootDist = footDist;
    }

    public String getBusDist() {
        return mBusDist;
    }

    public void setBusDist(String busDist) {
        mBusDist = busDist;
    }

    public String getSubwayDist() {
        return mSubwayDist;
    }

    public void setSubwayDist(String subwayDist) {
        mSubwayDist = subwayDist;
    }

    public int getAllDist() {
        return mAllDist;
    }

    public void setAllDist(int allDist) {
        mAllDist = allDist;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getIsSubway() {
        return mIsSubway;
    }

    public void setIsSubway(String isSubway) {
        mIsSubway = isSubway;
    }

    public String getRankSequence() {
        return mRankSequence;
    }

    public void setRankSequence(String rankSequence) {
        mRankSequence = rankSequence;
    }

    public String getSms() {
        return mSms;
    }

    public void setSms(String sms) {
        mSms = sms;
    }

    
    
}
