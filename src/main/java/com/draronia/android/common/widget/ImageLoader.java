package com.draronia.android.common.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.draronia.android.common.app.AbApplication;
import com.draronia.android.common.cache.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images into one application-wide ImageCache, keyed by the image URL, and decodes them
 * from there. Downloads are synchronous: call downloadImage off the UI thread.
 */
public final class ImageLoader {
	private static ImageCache sImageCache;

	private ImageLoader() {
	}

	public static synchronized ImageCache getImageCache() {
		if (sImageCache == null) {
			sImageCache = new ImageCache(new File(AbApplication.INSTANCE.getCacheDir(), "images"));
		}
		return sImageCache;
	}

	/**
	 * The cached image, or null when uri is null or the image has not been downloaded.
	 */
	public static Bitmap getDownloadedImage(Uri uri) {
		return uri == null ? null : getDownloadedImage(uri.toString());
	}

	/**
	 * The cached image, or null when url is null or the image has not been downloaded.
	 */
	public static Bitmap getDownloadedImage(String url) {
		if (url == null) {
			return null;
		}
		byte[] data = getImageCache().get(url);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Fetches url with a plain GET into the cache, unless it is cached already. Throws when the
	 * server does not answer 200.
	 */
	public static void downloadImage(String url) throws IOException {
		if (getImageCache().get(url) != null) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + ": " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			getImageCache().put(url, out.toByteArray());
		} finally {
			conn.disconnect();
		}
	}
}
