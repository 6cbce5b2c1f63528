/*
 * Row adapter for goods discounts that draws each item with
 * ListViewUtils.getDiscountGoodsListItem, passing whether downloads are shown and whether edit
 * mode is on.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.common.widget.BaseListAdapter;

public class AdapterInnerGoodsDiscount extends BaseListAdapter<Youhui> {

    private Activity mActivity;

    private boolean mIsEditing;
    private boolean mShowDownloads;

    public AdapterInnerGoodsDiscount(Activity activity) {
        // Download display is on by default.
        this(activity, true);
    }

    public AdapterInnerGoodsDiscount(Activity activity, boolean showDownloads) {
        super(activity, null);
        mActivity = activity;
        mShowDownloads = showDownloads;
    }

    public void toggleEditing() {
        // Flips edit mode and redraws the rows so they pick up the new state.
        mIsEditing = !mIsEditing;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Expired discounts use view type 0 and current ones use 1, which matches the count of 2
        // below, so a recycled row is reused only for the same kind.
        boolean isPast = ((Youhui) getItem(position)).isPast();
            return isPast ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return ListViewUtils.getDiscountGoodsListItem(mActivity, convertView,
                parent, (Youhui) getItem(position), mShowDownloads, mIsEditing,null);
    }

}
