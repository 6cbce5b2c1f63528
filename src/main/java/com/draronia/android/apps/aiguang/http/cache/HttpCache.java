package com.draronia.android.apps.aiguang.http.cache;

import android.content.Context;

import com.draronia.android.common.utils.SHA1Util;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Response cache kept on disk: one file per key, named by the key's SHA-1, holding the write time
 * (epoch ms) followed by the response bytes. Until enableDiskCache has run nothing is stored.
 */
public class HttpCache {
	/** 缓存放在SD卡上. */
	private static final int STORAGE_SDCARD = 1;

	private File mCacheDir;

	/**
	 * storage 1 puts the cache on the SD card, falling back to internal storage when there is no
	 * card; any other value uses internal storage.
	 */
	public void enableDiskCache(Context ctx, int storage) {
		File dir = storage == STORAGE_SDCARD ? ctx.getExternalCacheDir() : null;
		if (dir == null) {
			dir = ctx.getCacheDir();
		}
		mCacheDir = new File(dir, "http");
		mCacheDir.mkdirs();
	}

	/**
	 * Null when there is no entry, or when the strategy does not accept the entry's write time.
	 */
	public synchronized byte[] get(String key, CacheStrategy strategy) {
		File file = getFile(key);
		if (file == null || !file.exists()) {
			return null;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			long time = in.readLong();
			if (!strategy.isHit(time)) {
				return null;
			}
			byte[] data = new byte[(int) file.length() - 8];
			in.readFully(data);
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Replaces any entry under key, with now as its time.
	 */
	public synchronized void put(String key, byte[] data) {
		File file = getFile(key);
		if (file == null) {
			return;
		}
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(file));
			out.writeLong(System.currentTimeMillis());
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			close(out);
		}
	}

	public synchronized void remove(String key) {
		File file = getFile(key);
		if (file != null) {
			file.delete();
		}
	}

	public synchronized void clear() {
		if (mCacheDir == null) {
			return;
		}
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private File getFile(String key) {
		return mCacheDir == null ? null : new File(mCacheDir, SHA1Util.sha1Encode(key));
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
