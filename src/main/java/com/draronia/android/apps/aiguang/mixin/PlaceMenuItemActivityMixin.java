/*
 * Handles the add-zone options-menu item by passing the activity to
 * UIUtils.addInputLocationAsZone.
 */
package com.draronia.android.apps.aiguang.mixin;

import android.app.Activity;
import android.view.MenuItem;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AbstractActivityMixin;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.util.UIUtils;

public class PlaceMenuItemActivityMixin extends AbstractActivityMixin {

    /**
     * City name captured at construction, read from Preference by default or supplied by the
     * caller.
     */
    private String mCity;
    public PlaceMenuItemActivityMixin() {
        mCity = Preference.getInstance().getCityName();
    }

    public PlaceMenuItemActivityMixin(String currentCity) {
        this.mCity = currentCity;
    }

    @Override
    public final boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_zone:
                // 增加当前位置作为自定义位置
                UIUtils.addInputLocationAsZone(activity);
                break;
        }
        // Returned for every item, add_zone included, so the selection is never reported as
        // consumed.
        return false;
    }
}
