/*
 * Fetches one discount's details as a task. doExecute builds a StatParam with page-origin
 * statistics and passes it to HttpService.getDiscountNew along with the discount id.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.android.apps.aiguang.task.AbstractTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.Youhui;

public class TaskYouhui extends AbstractTask<Youhui> {
    private String mDiscountId;
    private String mLogFromPage;
    private int mLogFromIndex;

    public TaskYouhui(TaskListener<Youhui> listener, String DiscountId,String log_from_page,int log_from_index) {
        super(listener);
        mDiscountId = DiscountId;
        mLogFromPage = log_from_page;
        mLogFromIndex = log_from_index;
    }
    
    @Override
    protected Youhui doExecute() throws Exception {
    	StatParam param = new StatParam();
    	param.put("log_from_page", mLogFromPage);
    	// A negative index leaves log_from_index out of the parameters, while log_from_page is
    	// always passed to put, even when it is null.
    	if (mLogFromIndex >=0)
    		param.put("log_from_index", String.valueOf(mLogFromIndex));
        return new HttpService().getDiscountNew(mDiscountId,param);
    }
}
