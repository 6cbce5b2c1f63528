package com.draronia.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * String parsing and joining helpers.
 */
public final class StringUtils {
	private StringUtils(){}

	/**
	 * Null, blank or non-numeric text gives def.
	 */
	public static int parseInt(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long parseLong(String s, long def) {
		if (s == null) {
			return def;
		}
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double parseDouble(String s, double def) {
		if (s == null) {
			return def;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss" leniently, so "2012-3-4 0:0:0" is read too. Null, empty or
	 * unreadable text gives null.
	 */
	public static Date parseDate(String s) {
		if (s == null || s.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Joins the items with sep between them. Null items are skipped.
	 */
	public static String concat(String sep, String[] items) {
		return concat(sep, Arrays.asList(items));
	}

	public static String concat(String sep, List<String> items) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String item : items) {
			if (item == null) {
				continue;
			}
			if (!first) {
				sb.append(sep);
			}
			sb.append(item);
			first = false;
		}
		return sb.toString();
	}

	/**
	 * Converts each item first; items that convert to null are skipped.
	 */
	public static <T> String concat(String sep, List<T> items, Converter<T, String> converter) {
		List<String> strings = new ArrayList<String>(items.size());
		for (T item : items) {
			strings.add(converter.convert(item));
		}
		return concat(sep, strings);
	}

	/**
	 * Removes every c from s. Null gives null.
	 */
	public static String delChars(String s, char c) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != c) {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	public static String join(List<String> items, String sep) {
		return concat(sep, items);
	}
}
