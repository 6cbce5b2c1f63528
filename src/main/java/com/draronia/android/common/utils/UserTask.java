package com.draronia.android.common.utils;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks. The API is that of AsyncTask: execute, cancel,
 * isCancelled, and the doInBackground/onPreExecute/onPostExecute callbacks.
 */
public abstract class UserTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
