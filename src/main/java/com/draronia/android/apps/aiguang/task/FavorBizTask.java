/*
 * Adds a Biz to the local collection. It first checks for a duplicate and rejects it with an
 * ExistException.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.error.ExistException;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.NoneType;

public class FavorBizTask extends AbstractTask<NoneType> {

    private Biz mBiz;

    public FavorBizTask(TaskListener<NoneType> listener, Biz biz) {
        super(listener);
        mBiz = biz;
    }

    @Override
    protected NoneType doExecute() throws Exception {
        // The duplicate check comes before collectBiz, so an existing entry reaches the listener
        // as an error and never as a second copy.
        if (Env.getDataProvider().isBizCollected(mBiz.getId()))
            throw new ExistException("该商户已收藏");

        Env.getDataProvider().collectBiz(mBiz);
        return new NoneType();
    }
}
