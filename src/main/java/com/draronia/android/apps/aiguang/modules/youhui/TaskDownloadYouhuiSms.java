/*
 * Runs a discount SMS download request as a task. The constructor stores the user id, discount id
 * and phone number, and doExecute passes them in that order to HttpService.buyDiscountNew and
 * returns its result.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.task.AbstractTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.DownLoadYouhuiSmsResult;

public class TaskDownloadYouhuiSms extends AbstractTask<DownLoadYouhuiSmsResult>{
	private String mDiscountId;
	private String mTel;
	private String mUid;
    public TaskDownloadYouhuiSms(TaskListener<DownLoadYouhuiSmsResult> listener,String uid, String DiscountId, String tel) {
        super(listener);
        mDiscountId = DiscountId;
        mUid = uid;
        mTel = tel;
    }

    
	@Override
	protected DownLoadYouhuiSmsResult doExecute() throws Exception {
		return new HttpService().buyDiscountNew(mUid,mDiscountId,mTel);

	}

}
