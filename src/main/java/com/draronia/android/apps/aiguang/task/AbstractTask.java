/*
 * Base for listener-driven tasks: subclasses supply only doExecute, and the final hooks report
 * start and completion to the optional TaskListener, which is passed itself as the first argument.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.common.utils.UserTask;

public abstract class AbstractTask<T> extends UserTask<Void, Void, T> {

    private TaskListener<T> mListener;
    
    private Exception mException;
    
    public AbstractTask(TaskListener<T> listener) {
        this.mListener = listener;
    }

    @Override
    protected final T doInBackground(Void... params) {
        T result = null;
        try {
            result = doExecute();
        } catch (Exception e) {
            mException = e;
        }
        return result;
    }
    
    protected abstract T doExecute() throws Exception;

    @Override
    protected final void onPreExecute() {
        if (mListener != null) {
            mListener.onTaskStart(mListener);
        }
    }

    @Override
    protected final void onPostExecute(T result) {
        if (mListener != null) {
            mListener.onTaskComplete(mListener, result, mException);
        }
    }
    
}
