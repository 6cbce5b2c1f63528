package com.draronia.android.common.bean;

import android.os.Environment;
import android.util.Log;

import com.draronia.android.common.utils.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

/**
 * Logging is off unless enabled; then BLACK logs every tag not listed and WHITE only listed tags.
 * Each accepted line goes to logcat and the log file.
 */
public class Logger
{
	public enum Mode
	{
		WHITE, BLACK
	}

	private boolean		mEnabled;

	private HashSet<String>		mTags;

	private Mode	mMode;

	public Logger(Config config)
	{
		// Without a config: disabled, BLACK, no tags.
		boolean enabled = false;
		Mode mode = Mode.BLACK;
		String[] tags = null;
		if (config != null)
		{
			enabled = config.getBoolean("log.enable");
			// Any log.mode other than "black", including a missing one, selects WHITE.
			if ("black".equals(config.getString("log.mode")))
			{
				mode = Mode.BLACK;
			}
			else
			{
				mode = Mode.WHITE;
			}
			// Split on single spaces, so consecutive spaces add empty tags.
			tags = config.getString("log.tags").split(" ");
		}

		init(enabled, mode, tags);
	}

	public Logger(boolean enabled, Mode mode, String[] tags)
	{
		init(enabled, mode, tags);
	}

	public boolean isEnabled()
	{
		return mEnabled;
	}

	public void i(String tag, String info)
	{
		if (isEnabled(tag))
		{
			Log.i(tag, info);
			logFile(tag, info);
		}
	}

	public void d(String tag, String info)
	{
		if (isEnabled(tag))
		{
			Log.d(tag, info);
			logFile(tag, info);
		}
	}

	public void v(String tag, String info)
	{
		if (isEnabled(tag))
		{
			Log.v(tag, info);
			logFile(tag, info);
		}
	}

	public void e(String tag, String info)
	{
		if (isEnabled(tag))
		{
			Log.e(tag, info);
			logFile(tag, info);
		}
	}

	private boolean isEnabled(String tag)
	{
		boolean ret;
		ret = false;

		if (mEnabled)
		{
			if (mMode == Mode.BLACK)
			{
				if (!mTags.contains(tag))
				{
					ret = true;
				}
			}
			else if (mMode == Mode.WHITE)
			{
				if (mTags.contains(tag))
				{
					ret = true;
				}
			}
			else
			{
				// Reached only with a null mode, which logs every tag.
				ret = true;
			}
		}

		return ret;
	}

	private void init(boolean enabled, Mode mode, String[] tags)
	{
		mEnabled = enabled;
		mMode = mode;
		mTags = new HashSet<String>();
		if (tags != null)
		{
			for (int i = 0; i < tags.length; i++)
			{
				mTags.add(tags[i]);
			}
		}
	}
	
	/**
	 * Appends "yyyy-MM-dd HH:mm => tag: info" lines to /sdcard/applog.txt only while storage is
	 * mounted; each call opens and closes the file and any failure is dropped.
	 */
	private void logFile(String tag, String info) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String now = sdf.format(new Date());
		String content = now + " => " + tag + ": " + info + "\n";
		try {
			String fileName = "applog.txt";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = "/sdcard/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdir();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName, true);
				try {
					fos.write(content.getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {

		}
	}
}
