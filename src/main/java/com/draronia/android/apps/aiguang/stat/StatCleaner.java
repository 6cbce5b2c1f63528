/*
 * Deletes stored statistics records on a background thread, holding the shared StatLocker lock so
 * the delete never overlaps the logger's inserts or StatHelper's reads.
 */
package com.draronia.android.apps.aiguang.stat;

import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.apps.aiguang.database.StaticsDBAdapter;

class StatCleaner extends Thread {
	
	private int mCount;

	public StatCleaner(int count) {
		this.mCount = count;
	}
	
	@Override
	public void run() {
        synchronized (StatLocker.sLock) {
            StaticsDBAdapter dbAdapter = new StaticsDBAdapter(
                    AiguangApplication.getInstance());
            dbAdapter.open();
            dbAdapter.delete(this.mCount);
            dbAdapter.close();
        }
	}

}
