/*
 * Fetches a business's details, attaching the page and list position it was opened from as
 * statistics parameters.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.android.apps.aiguang.types.Biz;

public class BizInfoTask extends AbstractTask<Biz> {

	private String mBid;
	
	private String mLogFromPage;
	
	private int mLogFromIndex;

	public BizInfoTask(TaskListener<Biz> listener, String bid, String log_from_page, int log_from_index) {
		super(listener);
		this.mBid = bid;
		this.mLogFromPage = log_from_page;
		this.mLogFromIndex = log_from_index;
	}

	@Override
	protected Biz doExecute() throws Exception {
        StatParam sp = new StatParam();
        sp.put("log_from_page", mLogFromPage);
        // -1 means no source index
        if (mLogFromIndex != -1) {
            // Index 3, for example, is sent as "3"; the page is put unconditionally.
            sp.put("log_from_index", String.valueOf(mLogFromIndex));
        }
		// Exceptions from the request reach the listener through AbstractTask.
		return new HttpService().getBizDetail(mBid, sp);
	}

}
