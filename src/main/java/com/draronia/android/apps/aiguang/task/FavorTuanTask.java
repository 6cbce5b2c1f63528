/*
 * Adds a Tuan deal to the local collection. If the deal id is already collected, it throws an
 * ExistException instead.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.error.ExistException;
import com.draronia.android.apps.aiguang.types.NoneType;
import com.draronia.android.apps.aiguang.types.Tuan;

public class FavorTuanTask extends AbstractTask<NoneType> {

    private Tuan mTuan;

    public FavorTuanTask(Tuan tuan, TaskListener<NoneType> listener) {
        super(listener);
        mTuan = tuan;
    }

    @Override
    protected NoneType doExecute() throws Exception {
        // The check is keyed on the deal id. A Tuan with the same id but other fields is still
        // rejected as a duplicate.
        if (Env.getDataProvider().isTuanCollected(mTuan.getDealId()))
            throw new ExistException("该团购已收藏");
        
        Env.getDataProvider().collectTuan(mTuan);
        return new NoneType();
    }
}
