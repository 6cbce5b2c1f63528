package com.draronia.android.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List and array helpers.
 */
public final class ArrayUtils {
	private ArrayUtils(){}

	/**
	 * Always a new list, so read-only sources can be converted too.
	 */
	public static <S, T> List<T> convert(List<S> src, Converter<S, T> converter) {
		List<T> list = new ArrayList<T>(src.size());
		for (S s : src) {
			list.add(converter.convert(s));
		}
		return list;
	}

	/**
	 * Null counts as empty.
	 */
	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}
}
