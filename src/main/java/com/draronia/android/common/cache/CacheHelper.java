package com.draronia.android.common.cache;

import java.util.HashSet;
import java.util.Set;

public final class CacheHelper {
	private CacheHelper() {
	}

	/**
	 * The keys of cache that start with prefix; empty, never null, when there are none.
	 */
	public static Set<String> getAllWithPrefix(ImageCache cache, String prefix) {
		Set<String> keys = new HashSet<String>();
		for (String key : cache.keySet()) {
			if (key.startsWith(prefix)) {
				keys.add(key);
			}
		}
		return keys;
	}
}
