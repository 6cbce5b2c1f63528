package com.draronia.android.common.utils;

import android.os.Parcel;

/**
 * Each read must match the write of the same field.
 */
public final class ParcelUtils {
	private ParcelUtils(){}

	/**
	 * Null is kept: a null written comes back as null.
	 */
	public static String readStringFromParcel(Parcel in) {
		return in.readString();
	}

	public static void writeStringToParcel(Parcel out, String s) {
		out.writeString(s);
	}

	/**
	 * Booleans travel as an int, 1 for true and 0 for false.
	 */
	public static boolean readBooleanFromParcel(Parcel in) {
		return in.readInt() != 0;
	}

	public static void writeBooleanToParcel(Parcel out, boolean b) {
		out.writeInt(b ? 1 : 0);
	}
}
