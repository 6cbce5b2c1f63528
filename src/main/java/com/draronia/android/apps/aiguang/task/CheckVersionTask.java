/*
 * Requests version info from HttpService.checkVersion; the result, or any thrown exception,
 * reaches the listener through AbstractTask.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.Version;

public class CheckVersionTask extends AbstractTask<Version> {

    public CheckVersionTask(TaskListener<Version> listener) {
        super(listener);
    }

    @Override
    protected Version doExecute() throws Exception {
        return new HttpService().checkVersion();
    }
    
}
