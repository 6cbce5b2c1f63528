/*
 * Routes the refresh options-menu item to the Refreshable given at construction. It returns true
 * when R.id.refresh is selected and false for every other item.
 */
package com.draronia.android.apps.aiguang.mixin;

import android.app.Activity;
import android.view.MenuItem;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AbstractActivityMixin;

public class RefreshMenuItemActivityMixin extends AbstractActivityMixin {

    private Refreshable mRefreshable;

    /**
     * 刷新
     * 
     * @param refreshable
     */
    public RefreshMenuItemActivityMixin(Refreshable refreshable) {
        mRefreshable = refreshable;
    }

    @Override
    public final boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            // The Refreshable must be non-null, because it is dereferenced without a check.
            mRefreshable.refresh();
            return true;
        }
        return false;
    }
}
