/*
 * Removes a saved place by its integer id through the data provider. On success it returns an
 * empty NoneType.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.NoneType;

public class DeleteZoneTask extends AbstractTask<NoneType> {

    private int mId;

    public DeleteZoneTask(TaskListener<NoneType> listener, int id) {
        super(listener);
        mId = id;
    }

    @Override
    protected NoneType doExecute() throws Exception {
        // The id is the place id that the data provider uses, the same kind that
        // getPlaceIdByAddress and getPlaceIdByName return.
        Env.getDataProvider().removePlace(mId);
        return new NoneType();
    }

}
