/*
 * Backs a list of Tuan deals for one Place and renders every row through
 * ListViewUtils.getTuanListItem with that place and two display flags. A wrapping adapter can
 * append rows in batches, and toggleEditing switches all rows between modes.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.common.widget.BaseListAdapter;

import java.util.List;

public class TuanListInnerAdapter extends BaseListAdapter<Tuan> {

    private Activity mActivity;
    private Place mPlace;
    private boolean mIsEditing;
    private boolean mIsPast;

    public TuanListInnerAdapter(Activity activity, Place place) {
        this(activity, place, false);
    }
    public TuanListInnerAdapter(Activity activity, Place place, boolean isPast) {
        super(activity, null);
        mActivity = activity;
        mPlace = place;
        mIsPast = isPast;
    }

    public void appendDiscounts(List<Tuan> bizs) {
        getList().addAll(bizs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast is needed because getItem returns Object, and convertView is handed to the
        // helper unchanged.
        return ListViewUtils.getTuanListItem(mActivity, convertView, parent, (Tuan) getItem(position), mPlace, mIsEditing, mIsPast);
    }

    public void toggleEditing() {
        // Editing mode applies to every row at once, so the whole list is redrawn.
        mIsEditing = !mIsEditing;
        notifyDataSetChanged();
    }
}
