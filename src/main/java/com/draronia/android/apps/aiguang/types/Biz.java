/*
 * Holds one business listing's details and moves them between Android components as a Parcelable.
 * The private Parcel constructor reads fields in the same order that writeToParcel writes them,
 * including three count-prefixed groups of parcelable items. Most members are plain accessors. A
 * few derive values on read or write: tag and phone strings are reshaped, the logo id becomes an
 * image Uri, the rating is clamped and rounded, and setting rooms also recomputes the highest room
 * price.
 */
package com.draronia.android.apps.aiguang.types;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.util.IconUtils;
import com.draronia.android.common.types.AbType;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.utils.ParcelUtils;
import com.draronia.android.common.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class Biz implements AbType, Parcelable {
	/**
	 * These three constants are used only by round(). DECIMAL_BASE isolates the first decimal
	 * digit, FIVE_FRACTIONAL_PART is the digit that leaves the value unchanged, and
	 * GET_FROM_FRACTIONAL_PART is added to round up.
	 */
	private static final double GET_FROM_FRACTIONAL_PART = 1.0D;
	private static final int DECIMAL_BASE = 10;
	private static final int FIVE_FRACTIONAL_PART = 5;

	/**
	 * Android uses CREATOR to rebuild instances, and createFromParcel delegates to the private
	 * Parcel constructor. That constructor must read fields in exactly the order writeToParcel
	 * writes them.
	 */
	public static final Parcelable.Creator<Biz> CREATOR = new Parcelable.Creator<Biz>() {
		public Biz createFromParcel(Parcel source) {
			return new Biz(source);
		}

		public Biz[] newArray(int size) {
			return new Biz[size];
		}
	};
	private String mId, mName, mLogo, mAddress, mTel, mDescription, mMapX,
			mMapY, mCity, mNetRemarkCount, mRankTag, mGoodRemarkRate;
	private boolean mHasDiscount, mIsPaidBiz, mHasTuan, mIsFollowed, mIsTop;
	private int mPaidLevel, mTuanCount, mDiscountCount, mStatus, mFollowedCount,
			mBadRemarkCount, mChainCount, mNeturalRemarkCount,
			mGoodRemarkCount, mHour24, mTakeaway;
	private Tuan mTuan;
	/**
	 * mSpecial starts as "" so getSpecial returns a non-null value on a freshly constructed Biz.
	 * Unparceling replaces it with whatever string was read.
	 */
	private String mDiscountTitle, mDiscountId, mSpecial = "", mFollowedTime,
			mTaste, mPacket, mParking, mVolumn, mPrice, mWorktime,
			mDegree, mStar, mRecommendDish, mAtmosphere, mSurroundings,
			mNetworkstate, mChainName, mCharges, mElongTel, mHoteId,
			mHightPrice, mLowestPrice, mFantongTel;
	private double mRating, mDistance;
	/**
	 * These three fields are filled in order by setRemarks and read by index 0, 1 and 2 through
	 * getRemark.
	 */
	BizRemark mRemark1, mRemark2, mRemark3;
	private Group<KeyValue> mExtras, mMore;
	private Group<HoteRoom> mRooms;
	private String mParentId, mParentName;
	private int mTotalRemarkOfWeb;
	private boolean mIsPPC;
	private String mPPCWorktime;

	public Biz() {
	}

	/**
	 * Each read here pairs with a write at the same position in writeToParcel, so any field added
	 * or moved must change in both places. Booleans travel as ints, and any value above 0 reads
	 * back as true.
	 */
	private Biz(Parcel in) {
		mId = ParcelUtils.readStringFromParcel(in);
		mName = ParcelUtils.readStringFromParcel(in);
		mLogo = ParcelUtils.readStringFromParcel(in);
		mAddress = ParcelUtils.readStringFromParcel(in);
		mTel = ParcelUtils.readStringFromParcel(in);
		mDescription = ParcelUtils.readStringFromParcel(in);
		mMapX = ParcelUtils.readStringFromParcel(in);
		mMapY = ParcelUtils.readStringFromParcel(in);
		mDistance = in.readDouble();
		mCity = ParcelUtils.readStringFromParcel(in);
		mNetRemarkCount = ParcelUtils.readStringFromParcel(in);
		mGoodRemarkRate = ParcelUtils.readStringFromParcel(in);
		mBadRemarkCount = in.readInt();
		mGoodRemarkCount = in.readInt();
		mNeturalRemarkCount = in.readInt();
		mRankTag = ParcelUtils.readStringFromParcel(in);
		mIsPaidBiz = in.readInt() > 0;
		mPaidLevel = in.readInt();
		mHasTuan = in.readInt() > 0;
		mHasDiscount = in.readInt() > 0;
		mTuanCount = in.readInt();
		mDiscountCount = in.readInt();
		mTuan = in.readParcelable(Tuan.class.getClassLoader());
		mDiscountTitle = ParcelUtils.readStringFromParcel(in);
		mDiscountId = ParcelUtils.readStringFromParcel(in);
		mStatus = in.readInt();
		mIsFollowed = in.readInt() > 0 ? true : false;
		mPrice = ParcelUtils.readStringFromParcel(in);
		mVolumn = ParcelUtils.readStringFromParcel(in);
		mParking = ParcelUtils.readStringFromParcel(in);
		mWorktime = ParcelUtils.readStringFromParcel(in);
		mDegree = ParcelUtils.readStringFromParcel(in);
		mStar = ParcelUtils.readStringFromParcel(in);
		mRecommendDish = ParcelUtils.readStringFromParcel(in);
		mAtmosphere = ParcelUtils.readStringFromParcel(in);
		mSurroundings = ParcelUtils.readStringFromParcel(in);
		mNetworkstate = ParcelUtils.readStringFromParcel(in);
		mChainCount = in.readInt();
		mChainName = ParcelUtils.readStringFromParcel(in);
		mHour24 = in.readInt();
		mPacket = ParcelUtils.readStringFromParcel(in);
		mTaste = ParcelUtils.readStringFromParcel(in);
		mTakeaway = in.readInt();
		mCharges = ParcelUtils.readStringFromParcel(in);
		mRating = in.readDouble();
		mFollowedTime = ParcelUtils.readStringFromParcel(in);
		mFollowedCount = in.readInt();
		mElongTel = ParcelUtils.readStringFromParcel(in);
		mSpecial = ParcelUtils.readStringFromParcel(in);

		// writeParcelable and readParcelable accept null, so a missing remark is written as null
		// and read back as null.
		mRemark1 = in.readParcelable(BizRemark.class.getClassLoader());
		mRemark2 = in.readParcelable(BizRemark.class.getClassLoader());
		mRemark3 = in.readParcelable(BizRemark.class.getClassLoader());

		// Each group is read as a count followed by that many items. writeToParcel writes a count
		// of 0 for a null or empty group, so after unparceling mExtras, mMore and mRooms are
		// always non-null, possibly empty, groups.
		int num = in.readInt();
		mExtras = new Group<KeyValue>();
		for (int i = 0; i < num; ++i) {
			KeyValue keyValue = in.readParcelable(KeyValue.class
					.getClassLoader());
			mExtras.add(keyValue);
		}

		num = in.readInt();
		mMore = new Group<KeyValue>();
		for (int i = 0; i < num; ++i) {
			KeyValue keyValue = in.readParcelable(KeyValue.class
					.getClassLoader());
			mMore.add(keyValue);
		}

		num = in.readInt();
		mRooms = new Group<HoteRoom>();
		for (int i = 0; i < num; ++i) {
			HoteRoom room = in.readParcelable(HoteRoom.class.getClassLoader());
			mRooms.add(room);
		}
		// mHightPrice is read straight from the parcel here rather than recomputed from mRooms,
		// because setHightPrice runs only through setRooms.
		mLowestPrice = ParcelUtils.readStringFromParcel(in);
		mHoteId = ParcelUtils.readStringFromParcel(in);
		mHightPrice = ParcelUtils.readStringFromParcel(in);
		mFantongTel = ParcelUtils.readStringFromParcel(in);
		mParentId = ParcelUtils.readStringFromParcel(in);
		mParentName = ParcelUtils.readStringFromParcel(in);
		mTotalRemarkOfWeb = in.readInt();
		// mIsPPC and mIsTop go through the ParcelUtils boolean helpers, not the int convention
		// used above, so they must be read with the matching helper.
		mIsPPC = ParcelUtils.readBooleanFromParcel(in);
		mPPCWorktime = ParcelUtils.readStringFromParcel(in);
		mIsTop = ParcelUtils.readBooleanFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, mId);
		ParcelUtils.writeStringToParcel(dest, mName);
		ParcelUtils.writeStringToParcel(dest, mLogo);
		ParcelUtils.writeStringToParcel(dest, mAddress);
		ParcelUtils.writeStringToParcel(dest, mTel);
		ParcelUtils.writeStringToParcel(dest, mDescription);
		ParcelUtils.writeStringToParcel(dest, mMapX);
		ParcelUtils.writeStringToParcel(dest, mMapY);
		dest.writeDouble(mDistance);
		ParcelUtils.writeStringToParcel(dest, mCity);
		ParcelUtils.writeStringToParcel(dest, mNetRemarkCount);
		ParcelUtils.writeStringToParcel(dest, mGoodRemarkRate);
		dest.writeInt(mBadRemarkCount);
		dest.writeInt(mGoodRemarkCount);
		dest.writeInt(mNeturalRemarkCount);
		ParcelUtils.writeStringToParcel(dest, mRankTag);
		dest.writeInt(mIsPaidBiz ? 1 : 0);
		dest.writeInt(mPaidLevel);
		dest.writeInt(mHasTuan ? 1 : 0);
		dest.writeInt(mHasDiscount ? 1 : 0);
		dest.writeInt(mTuanCount);
		dest.writeInt(mDiscountCount);
		dest.writeParcelable(mTuan, flags);
		ParcelUtils.writeStringToParcel(dest, mDiscountTitle);
		ParcelUtils.writeStringToParcel(dest, mDiscountId);
		dest.writeInt(mStatus);
		dest.writeInt(mIsFollowed ? 1 : 0);
		ParcelUtils.writeStringToParcel(dest, mPrice);
		ParcelUtils.writeStringToParcel(dest, mVolumn);
		ParcelUtils.writeStringToParcel(dest, mParking);
		ParcelUtils.writeStringToParcel(dest, mWorktime);
		ParcelUtils.writeStringToParcel(dest, mDegree);
		ParcelUtils.writeStringToParcel(dest, mStar);
		ParcelUtils.writeStringToParcel(dest, mRecommendDish);
		ParcelUtils.writeStringToParcel(dest, mAtmosphere);
		ParcelUtils.writeStringToParcel(dest, mSurroundings);
		ParcelUtils.writeStringToParcel(dest, mNetworkstate);
		dest.writeInt(mChainCount);
		ParcelUtils.writeStringToParcel(dest, mChainName);
		dest.writeInt(mHour24);
		ParcelUtils.writeStringToParcel(dest, mPacket);
		ParcelUtils.writeStringToParcel(dest, mTaste);
		dest.writeInt(mTakeaway);
		ParcelUtils.writeStringToParcel(dest, mCharges);
		dest.writeDouble(mRating);
		ParcelUtils.writeStringToParcel(dest, mFollowedTime);
		dest.writeInt(mFollowedCount);
		ParcelUtils.writeStringToParcel(dest, mElongTel);
		ParcelUtils.writeStringToParcel(dest, mSpecial);
		dest.writeParcelable(mRemark1, flags);
		dest.writeParcelable(mRemark2, flags);
		dest.writeParcelable(mRemark3, flags);
		// A null or empty group writes only the count 0, which is why the reading loop then
		// creates an empty group.
		if (ArrayUtils.isEmpty(mExtras)) {
			dest.writeInt(0);
		} else {
			dest.writeInt(mExtras.size());
			for (KeyValue keyvalue : mExtras) {
				dest.writeParcelable(keyvalue, flags);
			}
		}

		if (ArrayUtils.isEmpty(mMore)) {
			dest.writeInt(0);
		} else {
			dest.writeInt(mMore.size());
			for (KeyValue keyvalue : mMore) {
				dest.writeParcelable(keyvalue, flags);
			}
		}
		if (ArrayUtils.isEmpty(mRooms)) {
			dest.writeInt(0);
		} else {
			dest.writeInt(mRooms.size());
			for (HoteRoom room : mRooms)
				dest.writeParcelable(room, flags);
		}
		ParcelUtils.writeStringToParcel(dest, mLowestPrice);
		ParcelUtils.writeStringToParcel(dest, mHoteId);
		ParcelUtils.writeStringToParcel(dest, mHightPrice);
		ParcelUtils.writeStringToParcel(dest, mFantongTel);
		ParcelUtils.writeStringToParcel(dest, mParentId);
		ParcelUtils.writeStringToParcel(dest, mParentName);
		dest.writeInt(mTotalRemarkOfWeb);
		ParcelUtils.writeBooleanToParcel(dest, mIsPPC);
		ParcelUtils.writeStringToParcel(dest, mPPCWorktime);
		ParcelUtils.writeBooleanToParcel(dest,mIsTop);

	}

	/**
	 * Falls back to the city's name from Preference when no city is set or the stored city is an
	 * empty string.
	 */
	public String getCity() {
		return TextUtils.isEmpty(mCity) ? Preference.getInstance().getCity()
				.getName() : mCity;
	}

	public void setCity(String mCity) {
		this.mCity = mCity;
	}

	/**
	 * The result comes only from the three int counters, for example 3 neutral + 1 bad + 10 good
	 * gives 14. The string stored by setNetRemarkCount is only carried through the parcel.
	 */
	public int getNetRemarkCount() {
		return Integer.valueOf(mNeturalRemarkCount)
				+ Integer.valueOf(mBadRemarkCount)
				+ Integer.valueOf(mGoodRemarkCount);
	}

	public void setNetRemarkCount(String mNetRemarkCount) {
		this.mNetRemarkCount = mNetRemarkCount;
	}

	public String getGoodRemarkRate() {
		return mGoodRemarkRate;
	}

	public void setGoodRemarkRate(String mGoodRemarkCount) {
		this.mGoodRemarkRate = mGoodRemarkCount;
	}

	/**
	 * Splits on ':' or whitespace and keeps only even-index tokens, which are the labels of
	 * label:value pairs. Repeats are dropped and each kept label gets two trailing spaces. For
	 * example "A:1 B:2 A:3" gives tokens A,1,B,2,A,3 and returns "A  B  ". A null tag returns
	 * null.
	 */
	public String getRankTag() {
		if (mRankTag != null) {
			String[] tags = mRankTag.split(":|\\s");
			StringBuilder sb = new StringBuilder();
			Set<String> tag_set = new HashSet<String>();
			for (int i = 0; i < tags.length; i++) {
				if (i % 2 == 0 && !tag_set.contains(tags[i])) {
					tag_set.add(tags[i]);
					sb.append(tags[i]);
					sb.append("  ");
				}
			}
			return sb.toString();
		}
		return null;
	}

	public void setRankTag(String mRankTag) {
		this.mRankTag = mRankTag;
	}

	public boolean isPaidBiz() {
		return mIsPaidBiz;
	}

	public void setPaidBiz(boolean isPaidBiz) {
		this.mIsPaidBiz = isPaidBiz;
	}

	public int isPaidLevel() {
		return mPaidLevel;
	}

	public void setPaidLevel(int mPaidLevel) {
		this.mPaidLevel = mPaidLevel;
	}

	/**
	 * True when either the explicit flag is set or the count is positive, so calling setTuanCount
	 * with a positive value alone is enough.
	 */
	public boolean hasTuan() {
		return mHasTuan || mTuanCount > 0;
	}

	public void setHasTuan(boolean hasTuan) {
		this.mHasTuan = hasTuan;
	}

	/**
	 * As with hasTuan, a positive discount count makes this true even when the flag is false.
	 */
	public boolean hasDiscount() {
		return mHasDiscount || mDiscountCount > 0;
	}

	public void setHasDiscount(boolean hasDiscount) {
		this.mHasDiscount = hasDiscount;
	}

	public int getTuanCount() {
		return mTuanCount;
	}

	public Tuan getTuan() {
		return this.mTuan;
	}

	public void setTuan(Tuan tuan) {
		this.mTuan = tuan;
	}

	public void setTuanCount(int tuanCount) {
		this.mTuanCount = tuanCount;
	}

	public int getDiscountCount() {
		return mDiscountCount;
	}

	public String getDiscountTitle() {
		return mDiscountTitle;
	}

	public String getDiscountId() {
		return mDiscountId;
	}

	public void setDiscountCount(int discountCount) {
		this.mDiscountCount = discountCount;
	}

	public void setDiscountTitle(String title) {
		mDiscountTitle = title;
	}

	public void setDiscountId(String id) {
		mDiscountId = id;
	}

	public static Parcelable.Creator<Biz> getCreator() {
		return CREATOR;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getLogo() {
		return mLogo;
	}

	/**
	 * Returns null for an empty logo id. Otherwise it builds "<image
	 * server>/pic?picid=<logo>&type=N", where N is 8 when IconUtils requests high-density icons
	 * and 12 otherwise.
	 */
	public Uri getLogoUri() {
		return TextUtils.isEmpty(mLogo) ? null : Uri.parse(String.format(
				Env.getConfigProvider().getImageServer()
						+ "/pic?picid=%s&type=%d", mLogo, IconUtils.get()
						.getRequestHighDensityIcons() ? 8 : 12));
	}

	public void setLogo(String logo) {
		mLogo = logo;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	/**
	 * Without '@' the whole value is returned trimmed. With '@' each entry contributes the first
	 * token that starts with a digit, and the results are space-joined: "Shop:12345@Front 67890"
	 * gives "12345 67890". A null value, or any exception, gives "".
	 */
	public String getTel() {
		// tel may hold several "label:number" entries separated by '@'
		StringBuffer sb = new StringBuffer();
		try {
			if (mTel != null) {
				if (mTel.indexOf('@') == -1) {
					return mTel.trim();
				} else {
					Log.d("temp", "mTel:" + mTel);
					String[] tels = mTel.split("@");
					for (String s : tels) {
						String tel = getFirstTel(s);
						if (tel != null) {
							sb.append(tel + " ");
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("temp", e.toString());
			sb = new StringBuffer("");
		}
		return sb.toString().trim();
	}

	/**
	 * Puts each space-separated number from getTel on its own line, so "12345 67890" becomes
	 * "12345\n67890".
	 */
	public String getMultilineTel() {
		String tel = getTel();
		return tel != null ? tel.replaceAll("\\s+", "\n") : "";
	}

	/**
	 * The character class splits on whitespace, '+' and ':', so "+86 123" yields "", "86" and
	 * "123", and the method returns "86". Returns null when the input is null or no token begins
	 * with a digit.
	 */
	private String getFirstTel(String phone) {
		if (phone != null) {
			Log.d("temp", "phone:" + phone);
			String[] tels = phone.split("[\\s+:]");
			for (String s : tels) {
				Log.d("temp", s);
				if (!TextUtils.isEmpty(s)) {
					char first = s.charAt(0);
					boolean isDigit = Character.isDigit(first);
					if (isDigit) {
						Log.d("temp", "first tel:" + s);
						return s;
					}
				}
			}
		}
		return null;
	}

	public void setTel(String tel) {
		mTel = tel;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		// The stored text is the result of StringUtils.delChars with ' ', not the raw argument.
		String des = StringUtils.delChars(description, ' ');
		mDescription = des;
	}

	public String getMapX() {
		return mMapX;
	}

	public void setMapX(String lat) {
		mMapX = lat;
	}

	public String getMapY() {
		return mMapY;
	}

	public void setMapY(String lng) {
		mMapY = lng;
	}

	public GpsCoord getGpsCoord() {
		// A coordinate is built only when both map strings are non-empty; otherwise callers get
		// null.
		return (!TextUtils.isEmpty(mMapX) && !TextUtils.isEmpty(mMapY)) ? new GpsCoord(
				mMapX, mMapY) : null;
	}

	public double getDistance() {
		return mDistance;
	}

	public void setDistance(double distance) {
		mDistance = distance;
	}

	public String getNetworkstate() {
		return mNetworkstate;
	}

	public void setNetworkstate(String networkstate) {
		mNetworkstate = networkstate;
	}

	public String getSurroundings() {
		return mSurroundings;
	}

	public void setSurroundings(String surroundings) {
		mSurroundings = surroundings;
	}

	public String getAtmosphere() {
		return mAtmosphere;
	}

	public void setAtmosphere(String atmosphere) {
		this.mAtmosphere = atmosphere;
	}

	public String getRecommendDish() {
		return mRecommendDish;
	}

	public void setRecommendDish(String recommendDish) {
		mRecommendDish = recommendDish;
	}

	public String getStar() {
		return mStar;
	}

	public void setStar(String star) {
		this.mStar = star;
	}

	public String getDegree() {
		return mDegree;
	}

	public void setDegree(String degree) {
		this.mDegree = degree;
	}

	public String getWorktime() {
		return mWorktime;
	}

	public void setWorktime(String worktime) {
		this.mWorktime = worktime;
	}

	public String getParking() {
		return mParking;
	}

	public void setParking(String parking) {
		this.mParking = parking;
	}

	public String getVolumn() {
		return mVolumn;
	}

	public void setVolumn(String volumn) {
		mVolumn = volumn;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		mPrice = price;
	}

	public boolean isFollowed() {
		return mIsFollowed;
	}

	public void setFollowed(boolean followed) {
		this.mIsFollowed = followed;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public int getBadRemarkCount() {
		return mBadRemarkCount;
	}

	public void setBadRemarkCount(int mBadRemarkCount) {
		this.mBadRemarkCount = mBadRemarkCount;
	}

	public int getGoodRemarkCount() {
		return mGoodRemarkCount;
	}

	public void setGoodRemarkCount(int mGoodRemarkCount) {
		this.mGoodRemarkCount = mGoodRemarkCount;
	}

	public int getNeturalRemarkCount() {
		return mNeturalRemarkCount;
	}

	public void setNeturalRemarkCount(int mNeturalRemarkCount) {
		this.mNeturalRemarkCount = mNeturalRemarkCount;
	}

	public int getChainCount() {
		return mChainCount;
	}

	public void setChainCount(int mChainCount) {
		this.mChainCount = mChainCount;
	}

	public String getChainName() {
		return mChainName;
	}

	public void setChainName(String mChainName) {
		this.mChainName = mChainName;
	}

	public int getHour24() {
		return mHour24;
	}

	public void setHour24(int mHour24) {
		this.mHour24 = mHour24;
	}

	public String getTaste() {
		return mTaste;
	}

	public void setTaste(String mTaste) {
		this.mTaste = mTaste;
	}

	public int getTakeaway() {
		return mTakeaway;
	}

	public void setTakeaway(int mTakeaway) {
		this.mTakeaway = mTakeaway;
	}

	public String getPacket() {
		return mPacket;
	}

	public void setPacket(String mPacket) {
		this.mPacket = mPacket;
	}

	public String getCharges() {
		return mCharges;
	}

	public void setCharges(String mCharges) {
		this.mCharges = mCharges;
	}

	public String getFollowedTime() {
		return mFollowedTime;
	}

	public void setFollowedTime(String followedTime) {
		mFollowedTime = followedTime;
	}

	public int getFollowedCount() {
		return mFollowedCount;
	}

	public void setFollowedCount(int followed) {
		this.mFollowedCount = followed;
	}

	/**
	 * True as soon as any one of these seven text fields is non-empty.
	 */
	public boolean hasMoreInfo() {
		return !(TextUtils.isEmpty(mWorktime) && TextUtils.isEmpty(mSurroundings)
				&& TextUtils.isEmpty(mAtmosphere) && TextUtils.isEmpty(mTaste)
				&& TextUtils.isEmpty(mVolumn) && TextUtils.isEmpty(mParking) && TextUtils
					.isEmpty(mCharges));
	}

	/**
	 * The rating is first clamped to the range 0 to 5, so round() never sees a negative value.
	 * Examples: -2 becomes 0, and 7.3 becomes 5.
	 */
	public void setRating(double rating) {
		if (rating < 0) {
			rating = 0;
		} else if (rating > 5) {
			rating = 5;
		}
		mRating = round(rating);
	}

	public double getRating() {
		return mRating;
	}

	/**
	 * Copies the first three remarks in order. If fewer than three exist, get() throws partway
	 * through, the exception is caught, and the remaining fields keep their earlier values. A null
	 * group throws on the first get and leaves all three unchanged.
	 */
	public void setRemarks(Group<BizRemark> remarks) {
		try {
			mRemark1 = remarks.get(0);
			mRemark2 = remarks.get(1);
			mRemark3 = remarks.get(2);
		} catch (Exception e) {
			if (mRemark1 != null)
				Log.d("tag", "---------->mRemark1:" + mRemark1.toString());
			else
				Log.d("tag", "---------->mRemark1:" + null);
			if (mRemark2 != null)
				Log.d("tag", "---------->mRemark2:" + mRemark2.toString());
			else
				Log.d("tag", "---------->mRemark2:" + null);
			if (mRemark3 != null)
				Log.d("tag", "---------->mRemark3:" + mRemark3.toString());
			else
				Log.d("tag", "---------->mRemark3:" + null);
			Log.d("tag", "here IndexOutOfBoundsException is no matter,ignore");
		}
	}

	/**
	 * Any index outside 0 to 2 returns null rather than throwing.
	 */
	public BizRemark getRemark(int index) {
		return 0 == index ? mRemark1 : 1 == index ? mRemark2 : 2 == index ? mRemark3
				: null;
	}

	public void setElongTel(String elongTel) {
		mElongTel = elongTel;
	}

	public String getElongTel() {
		return mElongTel;
	}

	public void setSpecial(String special) {
		mSpecial = special;
	}

	public String getSpecial() {
		return mSpecial;
	}

	private double round(double rating) {
		// temp is the first decimal digit: for 3.6, (int) 36.0 % 10 is 6.
		int temp = (int) (10 * rating) % DECIMAL_BASE;
		double resultRating = 0.0d;
		// Digits 0 to 4 truncate, so 3.4 becomes 3.0. A digit of 5 keeps the whole value, so 3.5
		// stays 3.5 and 3.57 stays 3.57. Digits 6 to 9 round up, so 3.6 becomes 4.0.
		if (temp >= 0 && temp <= 4) {
			resultRating = (int) rating;
		} else if (temp == FIVE_FRACTIONAL_PART) {
			resultRating = rating;
		} else
			resultRating = (int) rating + GET_FROM_FRACTIONAL_PART;
		return resultRating;
	}

	public void setExtras(Group<KeyValue> extras) {
		mExtras = extras;
	}

	public Group<KeyValue> getExtras() {
		return mExtras;
	}

	public void setMore(Group<KeyValue> more) {
		mMore = more;
	}

	public Group<KeyValue> getMore() {
		return mMore;
	}

	public String getLowestPrice() {
		return mLowestPrice;
	}

	public void setLowestPrice(String lowestPrice) {
		// Parses the argument as a float and truncates it toward zero, so "199.9" is stored as
		// "199". A null argument throws NullPointerException and a non-numeric one throws
		// NumberFormatException.
		mLowestPrice = String.valueOf((int) Float.valueOf(lowestPrice)
				.floatValue());
	}

	public String getHoteId() {
		return mHoteId;
	}

	public void setHoteId(String hoteId) {
		this.mHoteId = hoteId;
	}

	public Group<HoteRoom> getRooms() {
		return mRooms;
	}

	/**
	 * mRooms is assigned before the highest price is computed. If setHightPrice throws, the new
	 * rooms are still kept and mHightPrice keeps its earlier value.
	 */
	public void setRooms(Group<HoteRoom> rooms) {
		mRooms = rooms;
		setHightPrice(mRooms);
	}

	/**
	 * Takes the maximum of Integer.parseInt over each room's price, starting from 0. Prices "300"
	 * and "450" give "450", and a price like "199.5" throws NumberFormatException. A null or empty
	 * group sets the highest price to null.
	 */
	private void setHightPrice(Group<HoteRoom> rooms) {
		if (!ArrayUtils.isEmpty(rooms)) {
			int max = 0;
			for (HoteRoom room : rooms) {
				max = Math.max(max, Integer.parseInt(room.getPrice()));
			}
			mHightPrice = String.valueOf(max);
		} else {
			mHightPrice = null;
		}
	}

	public String getHightPrice() {
		return mHightPrice;
	}

	public void setFantongTel(String fantongTel) {
		mFantongTel = fantongTel;
	}

	public String getFantongTel() {
		return mFantongTel;
	}

	public void setParentId(String parentId) {
		mParentId = parentId;
	}

	public String getParentId() {
		return mParentId;
	}

	public void setParentName(String parentName) {
		mParentName = parentName;
	}

	public String getParentName() {
		return mParentName;
	}

	public int getTotalRemarkOfWeb() {
		return mTotalRemarkOfWeb;
	}

	public void setTotalRemarkOfWeb(int totalRemarkOfWeb) {
		mTotalRemarkOfWeb = totalRemarkOfWeb;
	}

	public void setIsPPC(boolean isPPC){
		mIsPPC=isPPC;
	}
	
	public boolean isPPC(){
		return mIsPPC;
	}
	/**
	 * The stored value is the one returned by getPPCWorktime and written to the parcel after
	 * mIsPPC.
	 */
	public void setPCCWorktime(String ppcWorktime) {
		mPPCWorktime=ppcWorktime;
		
	}
	public String getPPCWorktime(){
		return mPPCWorktime;
	}
	public void setIsTop(boolean isTop){
		mIsTop=isTop;
	}
	/**
	 * Returns the flag restored last in the Parcel constructor and set through setIsTop.
	 */
	public boolean IsTop(){
		return mIsTop;
	}
}
