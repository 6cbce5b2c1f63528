/*
 * Removes a Tuan deal from the local collection by its deal id, using the data provider.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.NoneType;

public class DisfavorTuanTask extends AbstractTask<NoneType> {

    private String mDealId;

    /**
     * Unlike most tasks here, this constructor takes the id first and the listener second.
     */
    public DisfavorTuanTask(String did, TaskListener<NoneType> listener) {
        super(listener);
        mDealId = did;
    }

    @Override
    protected NoneType doExecute() throws Exception {
        Env.getDataProvider().uncollectTuan(mDealId);
        return new NoneType();
    }
}
