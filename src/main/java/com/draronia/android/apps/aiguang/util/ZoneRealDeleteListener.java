/*
 * When clicked as the positive button of a delete-confirmation dialog, starts a DeleteZoneTask for
 * the zone id captured at construction, passing null as the task's first argument.
 */
package com.draronia.android.apps.aiguang.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.draronia.android.apps.aiguang.task.DeleteZoneTask;

class ZoneRealDeleteListener implements DialogInterface.OnClickListener {
    private int mZoneId;
    private Activity mActivity;

    public ZoneRealDeleteListener(Activity activity, int zoneId) {
        mZoneId = zoneId;
        mActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeleteZoneTask task = new DeleteZoneTask(null, mZoneId);
        task.execute();
    }
}
