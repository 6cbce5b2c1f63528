/*
 * Records one statistics event and passes it through a Parcel. The event holds an activity, an
 * event key, an action id, an extra field and the time it was added. All four strings go through
 * ParcelUtils and the action id goes as an int, in one fixed order that the Parcel constructor and
 * writeToParcel share.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

public class StaticsItem implements AbType, Parcelable {

	/**
	 * 一键统计的Activity
	 */
	private String mActivity;

	/**
	 * 一键统计的事件标识
	 */
	private String mItem;

	/**
	 * 事件action id
	 */
	private int mActionId;

	/**
	 * 事件的扩展字段
	 */
	private String mExtra;

	/**
	 * 事件添加的时间
	 */
	private String mAddtime;

	/**
	 * Leaves every string null and the action id 0 until the setters fill them.
	 */
	public StaticsItem() {

	}

	/**
	 * Reads activity, item, action id, extra and add time in that order. Any change to this order
	 * needs the same change in writeToParcel, or fields land in the wrong slots.
	 */
	public StaticsItem(Parcel source) {
		mActivity = ParcelUtils.readStringFromParcel(source);
		mItem = ParcelUtils.readStringFromParcel(source);
		mActionId = source.readInt();
		mExtra = ParcelUtils.readStringFromParcel(source);
		mAddtime = ParcelUtils.readStringFromParcel(source);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, mActivity);
		ParcelUtils.writeStringToParcel(dest, mItem);
		dest.writeInt(mActionId);
		ParcelUtils.writeStringToParcel(dest, mExtra);
		ParcelUtils.writeStringToParcel(dest, mAddtime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<StaticsItem> CREATOR = new Parcelable.Creator<StaticsItem>() {
		public StaticsItem createFromParcel(Parcel in) {
			return new StaticsItem(in);
		}

		public StaticsItem[] newArray(int size) {
			return new StaticsItem[size];
		}
	};

	public String getActivity() {
		return mActivity;
	}

	public void setActivity(String mActivity) {
		this.mActivity = mActivity;
	}

	public String getItem() {
		return mItem;
	}

	public void setItem(String mItem) {
		this.mItem = mItem;
	}

	public int getActionId() {
		return mActionId;
	}

	public void setActionId(int mActionId) {
		this.mActionId = mActionId;
	}

	public String getExtra() {
		return mExtra;
	}

	public void setExtra(String mExtra) {
		this.mExtra = mExtra;
	}

	public String getAddtime() {
		return mAddtime;
	}

	public void setAddtime(String mAddtime) {
		this.mAddtime = mAddtime;
	}
}
