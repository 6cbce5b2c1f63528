/*
 * Handles the home options-menu item: selecting R.id.home calls UIUtils.goHome and returns true to
 * mark the event consumed, while any other item returns false so that other handlers still see it.
 */
package com.draronia.android.apps.aiguang.mixin;

import android.app.Activity;
import android.view.MenuItem;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AbstractActivityMixin;
import com.draronia.android.apps.aiguang.util.UIUtils;

/**
 * 首页
 */
public class HomeMenuItemActivityMixin extends AbstractActivityMixin {

    @Override
    public final boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.home) {
            UIUtils.goHome(activity);
            return true;
        }
        return false;
    }
}
