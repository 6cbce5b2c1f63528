/*
 * Keeps an ordered list of mixins for one activity and passes each lifecycle and options-menu
 * callback to them in the order they were added. It implements ActivityMixin itself, so the host
 * activity forwards its own callbacks to it as if it were a single mixin. Adding or removing a
 * mixin calls onAttach or onDetach with the activity given to the constructor. The forwarding
 * methods pass on whatever activity the caller gives.
 */
package com.draronia.android.apps.aiguang;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityMixinManager的实现类
 */
public final class ActivityMixinManagerImpl implements ActivityMixin, ActivityMixinManager {

    private List<ActivityMixin> mActivityMixins;
    private Activity mActivity;

    public ActivityMixinManagerImpl(Activity activity) {
        mActivityMixins = new ArrayList<ActivityMixin>();
        mActivity = activity;
    }

    /**
     * Both are empty because the manager is never attached itself; only the mixins it holds get
     * onAttach and onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
    }

    @Override
    public void onDetach(Activity activity) {
    }

    public void onPause(Activity activity) {
        // If a callback adds or removes a mixin while this loop runs, the ArrayList iterator
        // throws ConcurrentModificationException.
        for (ActivityMixin mixin : mActivityMixins) {
            mixin.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        for (ActivityMixin mixin : mActivityMixins) {
            mixin.onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (ActivityMixin mixin : mActivityMixins) {
            mixin.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (ActivityMixin mixin : mActivityMixins) {
            mixin.onStop(activity);
        }
    }

    @Override
    public void onCreateOptionsMenu(Activity activity, Menu menu, MenuInflater inflater) {
        for (ActivityMixin mixin : mActivityMixins) {
            mixin.onCreateOptionsMenu(activity, menu, inflater);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Activity activity, Menu menu) {
        for (ActivityMixin mixin : mActivityMixins) {
            mixin.onPrepareOptionsMenu(activity, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        for (ActivityMixin mixin : mActivityMixins) {
            // The first mixin that returns true ends the loop, so mixins added later never see
            // that item.
            if (mixin.onOptionsItemSelected(activity, item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addActivityMixin(ActivityMixin mixin) {
        // The list allows duplicates. A mixin added twice gets every callback twice. remove
        // deletes only its first entry, and onDetach runs even when the mixin was not in the list.
        mActivityMixins.add(mixin);
        mixin.onAttach(mActivity);
    }

    @Override
    public void removeActivityMixin(ActivityMixin mixin) {
        mActivityMixins.remove(mixin);
        mixin.onDetach(mActivity);
    }
}
