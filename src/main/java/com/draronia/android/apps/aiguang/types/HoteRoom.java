/*
 * Holds one room offer made of five strings: room type id, rate plan id, title, description and
 * reservation status. The strings are written to the Parcel in a fixed order and read back in the
 * same order. getTitleDetails and getDescDetails split the text on spaces at each call, getPrice
 * takes the last title token, and isAblePreBook checks the status.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

public class HoteRoom implements AbType, Parcelable {

	private String mRoomTypeId;
	private String mRatePlanId;
	private String mTitle;
	private String mDesc;
	private String mReserveStatus;
	String[] mTitleDetails;
	String[] mDescDetails;

	public HoteRoom() {

	}

	public HoteRoom(Parcel in) {
		mRoomTypeId = ParcelUtils.readStringFromParcel(in);
		mRatePlanId = ParcelUtils.readStringFromParcel(in);
		mTitle = ParcelUtils.readStringFromParcel(in);
		mDesc = ParcelUtils.readStringFromParcel(in);
		mReserveStatus = ParcelUtils.readStringFromParcel(in);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, mRoomTypeId);
		ParcelUtils.writeStringToParcel(dest, mRatePlanId);
		ParcelUtils.writeStringToParcel(dest, mTitle);
		ParcelUtils.writeStringToParcel(dest, mDesc);
		ParcelUtils.writeStringToParcel(dest, mReserveStatus);

	}

	public static final Parcelable.Creator<HoteRoom> CREATOR = new Parcelable.Creator<HoteRoom>() {
		@Override
		public HoteRoom createFromParcel(Parcel source) {
			return new HoteRoom(source);
		}

		@Override
		public HoteRoom[] newArray(int size) {
			return new HoteRoom[size];
		}
	};

	public String getmRoomTypeId() {
		return mRoomTypeId;
	}

	public void setRoomTypeId(String mRoomTypeId) {
		this.mRoomTypeId = mRoomTypeId;
	}

	public String getRatePlanId() {
		return mRatePlanId;
	}

	public void setRatePlanId(String mRatePlanId) {
		this.mRatePlanId = mRatePlanId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public String[] getDescDetails() {
		// Splits on a single space, so runs of spaces produce empty tokens between words; a null
		// description returns null, not an empty array.
		return mDesc != null ? mDesc.split(" ") : null;
	}

	public String[] getTitleDetails() {
		return mTitle != null ? mTitle.split(" ") : null;

	}

	// The price is the last space-separated part of the title, if it starts with a digit
	public String getPrice() {
		// For example, the title "Deluxe room 388" gives "388", and "Deluxe room" gives null
		// because the last token starts with a letter. Only the first character is checked, so a
		// token such as "388a" is returned whole.
		String price = null;
		String[] titleDetails = getTitleDetails();
		if (null != titleDetails && titleDetails.length > 0) {
			price = titleDetails[titleDetails.length - 1];
			// An empty title splits into one empty token, which the length check rejects before
			// charAt could fail.
			if (price.length() == 0 || !Character.isDigit(price.charAt(0))) {
				price = null;
			}
		}

		return price;
	}

	public void setReserveStatus(String reserveStatus) {
		this.mReserveStatus = reserveStatus;
	}

	public String getReserveStatus() {
		return mReserveStatus;
	}

	public boolean isAblePreBook() {
		// Only the exact status "0" allows pre-booking; null or any other value returns false.
		return "0".equals(mReserveStatus);
	}
}
