/*
 * Fetches a single Tuan deal by id over HTTP.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.Tuan;

public class TuanTask extends AbstractTask<Tuan> {
    private String mTuanid;

    /**
     * The log_from_page argument is accepted here but not stored, so it has no effect on the
     * request.
     */
    public TuanTask(TaskListener<Tuan> listener, String id,String log_from_page){
        super(listener);
        mTuanid = id;
    }

    @Override
    protected Tuan doExecute() throws Exception {
        HttpService httpService = new HttpService();
        return httpService.getTuan(mTuanid);
    }
}
