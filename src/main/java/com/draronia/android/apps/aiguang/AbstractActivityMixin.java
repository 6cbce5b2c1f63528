package com.draronia.android.apps.aiguang;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * ActivityMixin的空实现，子类只需覆盖自己关心的回调
 */
public abstract class AbstractActivityMixin implements ActivityMixin {

    public void onAttach(Activity activity) {
    }

    public void onDetach(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onCreateOptionsMenu(Activity activity, Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Activity activity, Menu menu) {
    }

    /**
     * Handles nothing by default, so the item is left for the next handler.
     */
    public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        return false;
    }
}
