package com.draronia.android.common.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Image bytes by key (usually the image URL). Every entry is a file in the cache folder, named by
 * the URL-encoded key so the keys can be listed again; the most recently used entries are also
 * kept in memory.
 */
public class ImageCache {
	private static final int MEMORY_ENTRIES = 30;

	private final File mDir;

	private final Map<String, byte[]> mMemory = new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
			return size() > MEMORY_ENTRIES;
		}
	};

	public ImageCache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	/**
	 * Null when the key is not cached.
	 */
	public synchronized byte[] get(String key) {
		byte[] data = mMemory.get(key);
		if (data != null) {
			return data;
		}
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					return null;
				}
				read += n;
			}
			mMemory.put(key, data);
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public synchronized void put(String key, byte[] data) {
		mMemory.put(key, data);
		File file = getFile(key);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public synchronized void remove(String key) {
		mMemory.remove(key);
		getFile(key).delete();
	}

	/**
	 * Every key stored on disk.
	 */
	public synchronized Set<String> keySet() {
		Set<String> keys = new HashSet<String>();
		String[] names = mDir.list();
		if (names != null) {
			for (String name : names) {
				try {
					keys.add(URLDecoder.decode(name, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return keys;
	}

	private File getFile(String key) {
		try {
			return new File(mDir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
