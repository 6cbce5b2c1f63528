/*
 * Waits five seconds on its own thread, then starts an UploadOfflineLogTask; the static field lets
 * each new start cancel the task left from the previous one.
 */
package com.draronia.android.apps.aiguang.stat;

import android.os.SystemClock;

import com.draronia.android.apps.aiguang.task.UploadOfflineLogTask;

class StatUploader extends Thread {

    private static UploadOfflineLogTask sUploadTask;

    @Override
    public void run() {
        SystemClock.sleep(5 * 1000);
        startUploadLog();
    }

    public static void startUploadLog() {
        if (sUploadTask != null) {
            sUploadTask.cancel(true);
        }
        sUploadTask = new UploadOfflineLogTask();
        sUploadTask.execute();
    }
	
}
