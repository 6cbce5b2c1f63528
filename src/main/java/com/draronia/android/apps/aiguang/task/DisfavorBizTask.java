/*
 * Removes a Biz from the local collection through the data provider. It returns an empty NoneType
 * when done.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.NoneType;

public class DisfavorBizTask extends AbstractTask<NoneType> {

    private Biz mBiz;

    public DisfavorBizTask(TaskListener<NoneType> listener, Biz biz) {
        super(listener);
        mBiz = biz;
    }

    @Override
    protected NoneType doExecute() throws Exception {
        // Only the Biz id is used, so the Biz passed in must be non-null and have its id set.
        Env.getDataProvider().uncollectBiz(mBiz.getId());
        return new NoneType();
    }
}
