/*
 * Keeps a list in step with the show/hide-picture preference. onPrepareOptionsMenu shows only the
 * menu item that flips the current setting, and onOptionsItemSelected writes the new setting. A
 * broadcast receiver is registered in onAttach and removed in onDetach; while registered, it asks
 * the list to redraw whenever a show_pic or hide_pic broadcast arrives.
 */
package com.draronia.android.apps.aiguang.mixin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AbstractActivityMixin;
import com.draronia.android.apps.aiguang.Preference;

public class PicMenuItemActivityMixin extends AbstractActivityMixin {
    private ListView mListView;
    /**
     * Default receiver, used with the ListView constructor; the receiver constructor replaces it
     * and leaves mListView null.
     */
    private BroadcastReceiver mPicReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.draronia.android.intent.action.bc.show_pic") || intent.getAction().equals("com.draronia.android.intent.action.bc.hide_pic")) {
                // The list may have no adapter yet, for example while its screen shows an empty
                // message instead, so there is nothing to redraw.
                if (mListView.getAdapter() == null) {
                    return;
                }
                ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
            }
        }
    };

    public PicMenuItemActivityMixin(ListView listView) {
        mListView = listView;
    }

    public PicMenuItemActivityMixin(BroadcastReceiver receiver) {
        mPicReceiver = receiver;
    }

    @Override
    public final void onAttach(Activity activity) {
        // The same receiver object is registered once per action, and the single
        // unregisterReceiver call in onDetach removes both registrations.
        activity.registerReceiver(mPicReceiver, new IntentFilter("com.draronia.android.intent.action.bc.show_pic"));
        activity.registerReceiver(mPicReceiver, new IntentFilter("com.draronia.android.intent.action.bc.hide_pic"));
    }

    @Override
    public final void onDetach(Activity activity) {
        activity.unregisterReceiver(mPicReceiver);
    }

    @Override
    public final void onPrepareOptionsMenu(Activity activity, Menu menu) {
        // Exactly one of the two items is visible: hide while pictures are shown, show while they
        // are hidden. A menu that lacks an item is skipped.
        Preference pref = Preference.getInstance();
        MenuItem hide_mi = menu.findItem(R.id.hide_pic);
        MenuItem show_mi = menu.findItem(R.id.show_pic);
        if (hide_mi != null) {
            hide_mi.setVisible(pref.isShowBizPicture());
        }
        if (show_mi != null) {
            show_mi.setVisible(!pref.isShowBizPicture());
        }
    }

    @Override
    public final boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        // 隐藏图片
        if (item.getItemId() == R.id.hide_pic) {
            Preference.getInstance().setIsShowBizPicture(false, activity);
        } else if (item.getItemId() == R.id.show_pic) {
            Preference.getInstance().setIsShowBizPicture(true, activity);
        } else {
            // Other items are left unconsumed so the activity's other handlers can act on them.
            return false;
        }
        return true;
    }
}
