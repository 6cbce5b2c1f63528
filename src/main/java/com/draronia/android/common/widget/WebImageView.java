package com.draronia.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.draronia.android.common.utils.UserTask;

/**
 * An ImageView that shows the picture at a URL, downloaded through ImageLoader. Until it arrives,
 * or if it cannot be had, the no-image drawable is shown. A download that ends after the view was
 * given another URL (a recycled list row) is dropped.
 */
public class WebImageView extends ImageView {
	private String mImageUrl;
	private int mNoImageResId;

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		mImageUrl = url;
	}

	public void loadImage() {
		if (mImageUrl == null) {
			showNoImage();
			return;
		}
		Bitmap cached = ImageLoader.getDownloadedImage(mImageUrl);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		showNoImage();
		// on the pool, so pictures don't hold up the app's serial tasks
		new LoadTask(mImageUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Forgets the URL and shows the no-image drawable.
	 */
	public void reset() {
		mImageUrl = null;
		showNoImage();
	}

	/**
	 * Shows resId as the picture's stand-in; a download still under way for this view is dropped.
	 */
	public void setNoImageDrawable(int resId) {
		mNoImageResId = resId;
		mImageUrl = null;
		showNoImage();
	}

	private void showNoImage() {
		if (mNoImageResId != 0) {
			setImageResource(mNoImageResId);
		} else {
			setImageDrawable(null);
		}
	}

	private class LoadTask extends UserTask<Void, Void, Bitmap> {
		private final String mUrl;

		LoadTask(String url) {
			mUrl = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				ImageLoader.downloadImage(mUrl);
				return ImageLoader.getDownloadedImage(mUrl);
			} catch (Exception e) {
				Log.w("WebImageView", "download failed: " + mUrl, e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && mUrl.equals(mImageUrl)) {
				setImageBitmap(bitmap);
			}
		}
	}
}
