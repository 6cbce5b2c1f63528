package com.draronia.android.apps.aiguang.stat;

import android.content.Context;

import com.draronia.android.apps.aiguang.database.StaticsDBAdapter;
import com.draronia.android.common.debug.PerfMonitor;
import com.draronia.android.common.utils.FileWriter;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception (statistics database, error file, log file), then hands it on to
 * the handler that was installed before, which ends the process.
 */
public class CatchCrash implements Thread.UncaughtExceptionHandler {
	private static CatchCrash sInstance = new CatchCrash();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CatchCrash() {
	}

	public static CatchCrash getInstance() {
		return sInstance;
	}

	/**
	 * Installs this handler for every thread of the process.
	 */
	public void init(Context ctx) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler its own successor.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			// Run on this thread: the process is about to die, a new thread might not get to write.
			new StatLogger(null, StaticsDBAdapter.ACTION_GET_CRASH_INFO, ex.toString(),
					trace.toString()).run();
			PerfMonitor.logError(trace.toString());
			FileWriter.writeLogToFile(trace.toString());
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			}
		}
	}
}
