/*
 * Holds a key/value pair whose fold state controls how many lines it may show, and notifies an
 * optional listener when it changes. setFoldState sets the line limit to 100 when unfolded and to
 * 7 otherwise, then notifies the listener. updateFoldState toggles between folded and unfolded.
 * The Parcel carries type, key, value and fold state. The line limit is rebuilt from the fold
 * state on read, and the listener is not carried.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

public class KeyValue implements AbType, Parcelable {

	public static interface KvListener {
		public void update(KeyValue kv);
	}

	public static final int FOLDSTATE_FOLD = 0;
	public static final int FOLDSTATE_UNFOLD = 1;
	public static final int FOLDSTATE_NONEED_FOLD = 2;

	public static final int MIN_MAXLINE = 7;
	public static final int MAX_MAXLINE = 100;

	private String mKey;
	private String mValue;
	/**
	 * Starts as no-fold-needed with 7 lines, which agrees with the rule setFoldState applies.
	 */
	private int mFoldState = FOLDSTATE_NONEED_FOLD;
	private KvListener mListener;
	private int mMaxLine = MIN_MAXLINE;

	public static enum Type {
		Normal, Review
	}

	private Type mType;

	public KeyValue() {
		mType = Type.Normal;
	}

	public KeyValue(Type type) {
		mType = type;
	}

	public void setKey(String key) {
		mKey = key;
		if (null != mListener) {
			mListener.update(this);
		}

	}

	public void setValue(String value) {
		mValue = value;
		if (null != mListener) {
			mListener.update(this);
		}

	}

	public Type getType() {
		return mType;
	}

	public String getKey() {
		return mKey;
	}

	public String getValue() {
		return mValue;
	}

	/**
	 * For example, FOLDSTATE_UNFOLD (1) gives 100 lines, while FOLD (0), NONEED_FOLD (2) or any
	 * other int gives 7. The count is set before the listener fires, so the listener sees the new
	 * value.
	 */
	public void setFoldState(int foldState) {
		mFoldState = foldState;
		if (mFoldState == FOLDSTATE_UNFOLD) {
			setMaxLineCount(MAX_MAXLINE);
		} else {
			setMaxLineCount(MIN_MAXLINE);
		}

		if (null != mListener) {
			mListener.update(this);
		}
	}

	public int getFoldState() {
		return mFoldState;
	}

	public void setListener(KvListener listener) {
		mListener = listener;
	}

	/**
	 * A NONEED_FOLD state is left as it is, and no update is fired.
	 */
	public void updateFoldState() {
		if (getFoldState() == KeyValue.FOLDSTATE_FOLD) {
			setFoldState(KeyValue.FOLDSTATE_UNFOLD);
		} else if (getFoldState() == KeyValue.FOLDSTATE_UNFOLD) {
			setFoldState(KeyValue.FOLDSTATE_FOLD);
		}
	}

	public int getMaxLineCount() {
		return mMaxLine;
	}

	/**
	 * Does not notify the listener, and the next setFoldState overwrites the value.
	 */
	public void setMaxLineCount(int maxLine) {
		mMaxLine = maxLine;
	}

	// 以下为IPC实现
	private KeyValue(Parcel in) {
		// Reads fields in the exact order writeToParcel writes them, starting with the Type
		// ordinal.
		mType = Type.values()[in.readInt()];
		mKey = ParcelUtils.readStringFromParcel(in);
		mValue = ParcelUtils.readStringFromParcel(in);
		mFoldState = in.readInt();
		// mMaxLine is not parcelled, so it is rebuilt from the fold state as setFoldState would
		// set it; a count set through setMaxLineCount is lost.
		mMaxLine = (mFoldState == FOLDSTATE_UNFOLD) ? MAX_MAXLINE : MIN_MAXLINE;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mType.ordinal());
		ParcelUtils.writeStringToParcel(dest, mKey);
		ParcelUtils.writeStringToParcel(dest, mValue);
		dest.writeInt(mFoldState);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<KeyValue> CREATOR = new Parcelable.Creator<KeyValue>() {
		@Override
		public KeyValue createFromParcel(Parcel source) {
			return new KeyValue(source);
		}

		@Override
		public KeyValue[] newArray(int size) {
			return new KeyValue[size];
		}
	};
}
