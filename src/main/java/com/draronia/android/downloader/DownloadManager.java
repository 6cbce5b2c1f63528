package com.draronia.android.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Front of DownloadService: starts a download and finds the .apk the service has saved.
 */
public class DownloadManager {
	private Context mContext;

	public DownloadManager(Context ctx) {
		mContext = ctx;
	}

	public void download(DownloadItem item) {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra("item", item);
		mContext.startService(intent);
	}

	/**
	 * True when the complete .apk of item is on the SD card.
	 */
	public boolean isDownloaded(DownloadItem item) {
		return new File(getCompleteFilePath(item)).exists();
	}

	/**
	 * Opens the saved .apk in the package installer.
	 */
	public void openDownloadedItem(DownloadItem item) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + getCompleteFilePath(item)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * The path DownloadService saves item to.
	 */
	private String getCompleteFilePath(DownloadItem item) {
		return new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
				.append("/Android/data/").append(mContext.getPackageName()).append("/cache/app/")
				.append(item.getName()).append(".apk").toString();
	}

	public static class DownloadItem implements Parcelable {
		private String mName;
		private String mUrl;

		public DownloadItem(String name, String url) {
			mName = name;
			mUrl = url;
		}

		public String getName() {
			return mName;
		}

		public String getUrl() {
			return mUrl;
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mName);
			dest.writeString(mUrl);
		}

		public static final Parcelable.Creator<DownloadItem> CREATOR = new Parcelable.Creator<DownloadItem>() {
			public DownloadItem createFromParcel(Parcel in) {
				return new DownloadItem(in.readString(), in.readString());
			}

			public DownloadItem[] newArray(int size) {
				return new DownloadItem[size];
			}
		};
	}
}
