/*
 * Writes one statistics row on its own thread. The constructor captures the event data, and run
 * inserts it into the statics table under StatLocker.sLock, the lock that StatCleaner and
 * StatHelper.getStats also take.
 */
package com.draronia.android.apps.aiguang.stat;

import android.content.ContentValues;
import android.content.Context;

import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.apps.aiguang.database.StaticsDBAdapter;

class StatLogger extends Thread {
	private String mContextName;
	private int mEvent;
	private String mItem;
	private String mExtra;
	
	public StatLogger(Context context, int event, String item) {
		this(context, event, item, "");
	}
	
	public StatLogger(Context context, int event, String item, String extra) {
		super();
		// Only the context's simple class name is kept, so the thread holds no Context; a null
		// context stores an empty name.
		this.mContextName = context != null ? context.getClass().getSimpleName() : "";
		this.mEvent = event;
		this.mItem = item;
		this.mExtra = extra;
	}

	@Override
	public void run() {
		addToStaticsDatabase(mContextName, mEvent, mItem, mExtra);
	}
	
	private void addToStaticsDatabase(String contextName, int event, String item, String extra) {
        synchronized (StatLocker.sLock) {
            StaticsDBAdapter dbAdapter = new StaticsDBAdapter(AiguangApplication.getInstance());
            dbAdapter.open();
            ContentValues values = new ContentValues();
            values.put("activity", contextName);
            // The numeric event code is stored as text, so 12 becomes "12".
            values.put("actionId", String.valueOf(event));
            values.put("item", item);
            values.put("extra", extra);
            dbAdapter.insert(values);
            dbAdapter.close();
        }
	}

}
