/*
 * Downloads package files in the background, one AsyncTask per start command, writing each to a
 * .apk.tmp file in the app's external cache directory. Each task shows an ongoing notification
 * with a progress bar and broadcasts start, progress, complete, error or cancel intents carrying
 * the item. Responses whose content type is not the package-archive MIME type are not saved, and
 * their URL is opened in a viewer. A finished download is renamed to .apk and handed to an install
 * view, and the temp file is deleted once the task finishes.
 */
package com.draronia.android.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.draronia.android.ablife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {
	private static enum DownloadResult { SUCCESS, FAIL, NOTAPK};
	
	private List<String> mSupportedMime = new ArrayList<String>();  
	private Map<Integer, Notification> mNotifications = new HashMap<Integer, Notification>();  
	
    @Override
    public void onCreate() {  
        mSupportedMime.add("application/vnd.android.package-archive");
    } 
    
	@Override
    public void onStart(Intent intent, int startId) {
    	super.onStart(intent, startId);
    	// Each start command launches a separate task for the item passed in the "item" extra.
    	new DownloadTask((DownloadManager.DownloadItem)intent.getParcelableExtra("item")).execute();  
    } 
    
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

    private class DownloadTask extends AsyncTask<Void, Integer, DownloadResult> {
    	private DownloadManager.DownloadItem mDownloadItem;
    	private long mLastNotifyTime;
    	
    	public DownloadTask(DownloadManager.DownloadItem di) {
    		mDownloadItem = di;
    	}

		@Override
		protected DownloadResult doInBackground(Void... params) {
			HttpURLConnection conn=null;
			DownloadResult result=DownloadResult.SUCCESS;
			try {
				conn = (HttpURLConnection)new URL(mDownloadItem.getUrl()).openConnection();
				// default is GET
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				// Only a 200 response is downloaded; any other status, or any exception, yields
				// FAIL.
				if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// getContentLength returns -1 when the length is unknown, and then no progress
					// is published.
					int total_length = conn.getContentLength();
					String content_type = conn.getContentType();
					// A non-package content type yields NOTAPK, which onPostExecute handles by
					// opening the URL in a viewer instead.
					if (canDownload(content_type)) {
						File file = new File(getDownloadingFilePath());
						if (file.exists()) {
							file.delete();
						}
						file.createNewFile();
						
						byte[] bytes=new byte[4096];
						FileOutputStream fos = new FileOutputStream(file);
						try {
							InputStream is=conn.getInputStream();
							try {
								int byte_read=0;
								int byte_downloaded=0;	
								// read returns -1 only at end of stream, so the loop writes each
								// chunk until then.
								while ((byte_read=is.read(bytes)) >= 0) {
									fos.write(bytes, 0, byte_read);
									byte_downloaded += byte_read;
									if (total_length > 0) {
										// The long cast keeps byte_downloaded * 100 from
										// overflowing int on files over about 21 MB; for example,
										// 1,500 of 6,000 bytes gives 150000 / 6000 = 25 percent.
										int progress = (int) (((long) byte_downloaded * 100) / total_length);
										this.publishProgress(progress);
									}
								}
							} finally {
								is.close();
							}
						} finally {
							fos.close();
						}
					}
					else {
						result = DownloadResult.NOTAPK;
					}
				} else {
					result = DownloadResult.FAIL;
				}
			} catch (Exception e) {
				result = DownloadResult.FAIL;
				e.printStackTrace();
			}
			finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			Intent notificationIntent=new Intent("");
			PendingIntent pendingIntent=PendingIntent.getBroadcast(DownloadService.this, 0, notificationIntent, 0);
			NotificationManager noti_manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.icon, 
					"正在下载【"+mDownloadItem.getName()+"】", System.currentTimeMillis());
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_downloader_item);
			notification.contentView.setImageViewResource(R.id.status_icon, R.drawable.icon);
			notification.contentView.setTextViewText(R.id.status_text, "下载【" + mDownloadItem.getName() + "】");
			notification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);
			notification.contentIntent = pendingIntent;
			// The notification id and map key are the item's hashCode, which removeNotification
			// and onProgressUpdate use to find the same entry; onPreExecute runs before any
			// progress, so the entry exists by then.
			noti_manager.notify(mDownloadItem.hashCode(), notification);
			mNotifications.put(mDownloadItem.hashCode(), notification);
			Intent intent = new Intent("com.draronia.android.downloader.download_start");
			intent.putExtra("item", mDownloadItem);
			sendBroadcast(intent);
		}

		@Override
		protected void onPostExecute(DownloadResult result) {
			removeNotification();
			if (result == DownloadResult.NOTAPK) {
				Intent intent = new Intent("com.aiang.android.downloader.download_cancel");
				intent.putExtra("item", mDownloadItem);
				sendBroadcast(intent);
				Intent intent2 = new Intent(Intent.ACTION_VIEW);
				intent2.setData(Uri.parse(mDownloadItem.getUrl()));
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			}
			else if (result == DownloadResult.SUCCESS) {
				File file=new File(getDownloadingFilePath());
				// Renaming only after the whole stream was written keeps a partial download from
				// sitting at the final .apk path.
				file.renameTo(new File(getCompleteFilePath()));
				
				openFile(getCompleteFilePath());
				
				Intent intent = new Intent("com.draronia.android.downloader.download_complete");
				intent.putExtra("file", getCompleteFilePath());
				intent.putExtra("item", mDownloadItem);
				sendBroadcast(intent);
			}
			else {
				Intent intent = new Intent("com.draronia.android.downloader.download_error");
				intent.putExtra("item", mDownloadItem);
				sendBroadcast(intent);
			}
			
			// Runs after every result; on success the rename has normally moved the temp file
			// already, so this mainly clears partial or rejected downloads.
			deleteUncompleteFile();
		}
		
		private void removeNotification() {
			NotificationManager noti_manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			noti_manager.cancel(mDownloadItem.hashCode());
			mNotifications.remove(mDownloadItem.hashCode());
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values.length > 0) {
				// mLastNotifyTime starts at 0, so the first update always passes; later ones are
				// spaced more than 300 ms apart to limit notification and broadcast traffic.
				long now = System.currentTimeMillis();
				// throttle notification updates
				if (now - mLastNotifyTime > 300) {
					int progress = values[0];
					Notification notification = mNotifications.get(mDownloadItem.hashCode());
					NotificationManager noti_manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
					notification.contentView.setProgressBar(R.id.status_progress, 100, progress, false);
					noti_manager.notify(mDownloadItem.hashCode(), notification);
					Intent intent = new Intent("com.draronia.android.downloader.download_progress");
					intent.putExtra("progress", progress);
					intent.putExtra("item", mDownloadItem);
					sendBroadcast(intent);
					mLastNotifyTime = now;
				}
			}
		}

		@Override
		protected void onCancelled() {
			removeNotification();
			Intent intent = new Intent("com.aiang.android.downloader.download_cancel");
			intent.putExtra("item", mDownloadItem);
			sendBroadcast(intent);
		}
		
		private String getAppDirPath() {
			// Builds the package's cache/app folder under external storage and creates it if
			// missing on each call, so callers can write there directly.
			String appDirPath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Android/data/").append(getPackageName()).append("/cache/app/").toString();
			File outFile = new File(appDirPath);
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
			return appDirPath;
		}
		
		private String getDownloadingFilePath() {
			return getAppDirPath() + mDownloadItem.getName() + ".apk.tmp";
		}
		
		private String getCompleteFilePath() {
			return getAppDirPath() + mDownloadItem.getName() + ".apk";
		}
		
		private void deleteUncompleteFile() {
			try {
				File file=new File(getDownloadingFilePath());
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    private void openFile(String fileName) {
    	try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
			// A file URI with the package-archive MIME type lets an installer activity handle the
			// downloaded file.
			intent.setDataAndType(Uri.parse("file://" + fileName), "application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private boolean canDownload(String mimeType) {
    	for (String mime: mSupportedMime) {
    		// A prefix match also accepts the type followed by parameters such as a charset; a
    		// null content type matches nothing, which gives NOTAPK.
    		if (mimeType != null && mimeType.startsWith(mime)) {
    			return true;
    		}
    	}
    	return false;
    }
}
