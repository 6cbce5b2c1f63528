package com.draronia.android.apps.aiguang.task;

import android.os.AsyncTask;

/**
 * Marker base class; it adds nothing to AsyncTask.
 */
public abstract class AsyncQueryTask<T> extends AsyncTask<Void, Void, T> {

    // Nothing to do here currently.
    
}
