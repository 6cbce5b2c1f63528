package com.draronia.android.common.types;

/**
 * An int range from min to max.
 */
public class Range {

	private final int mMin;

	private final int mMax;

	public Range(int min, int max) {
		mMin = min;
		mMax = max;
	}

	public int getMin() {
		return mMin;
	}

	public int getMax() {
		return mMax;
	}

	/**
	 * max - min.
	 */
	public int getDuration() {
		return mMax - mMin;
	}
}
