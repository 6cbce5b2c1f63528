/*
 * Runs an Intent once the user task base class reaches its after-login step. The stored Intent is
 * started from the Activity passed in.
 */
package com.draronia.android.apps.aiguang.task;

import android.app.Activity;
import android.content.Intent;

public class UserActivityTask extends AbstractUserTask {

    private Intent mIntent;

    public UserActivityTask(Activity activity, TaskListener<Void> listener, Intent intent) {
        super(activity, listener);
        mIntent = intent;
    }

    @Override
    protected void onAfterLogin() {
        // mActivity comes from AbstractUserTask.
        mActivity.startActivity(mIntent);
    }


}
