/*
 * After the login step in AbstractUserTask, sends a broadcast from the given Activity.
 */
package com.draronia.android.apps.aiguang.task;

import android.app.Activity;
import android.content.Intent;

public class UserLoginTask extends AbstractUserTask {
    
    Activity mActivity;
    public UserLoginTask(Activity activity, TaskListener<Void> listener) {
        super(activity, listener);
        
        mActivity = activity;
    }
    
    @Override
    protected void onAfterLogin() {
        // The action string must match the one the receivers register for, or they will not see
        // this broadcast.
        mActivity.sendBroadcast(new Intent("com.draronia.android.intent.action.bc.add_place"));
    }
    
}
