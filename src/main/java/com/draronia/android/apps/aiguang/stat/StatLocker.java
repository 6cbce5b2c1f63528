package com.draronia.android.apps.aiguang.stat;

/**
 * Holds the lock every reader and writer of the statistics database takes.
 */
public class StatLocker {
	public static final Object sLock = new Object();
}
