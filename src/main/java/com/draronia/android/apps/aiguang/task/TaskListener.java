/*
 * Callbacks for a task starting and for completing with a result or error.
 */
package com.draronia.android.apps.aiguang.task;

public interface TaskListener<T> {
    void onTaskStart(TaskListener<T> task);

    void onTaskComplete(TaskListener<T> task, T result, Exception error);
}
