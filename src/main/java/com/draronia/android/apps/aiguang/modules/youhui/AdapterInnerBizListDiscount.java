/*
 * Holds the discounts gathered for the place-based list and draws each row with
 * ListViewUtils.getDiscountListItemNew, passing the stored coordinate along with the item.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.widget.BaseListAdapter;

import java.util.List;

public class AdapterInnerBizListDiscount extends BaseListAdapter<Youhui> {

    private Activity mActivity;
    private GpsCoord mCoord;

    public AdapterInnerBizListDiscount(Activity activity, GpsCoord coord) {
        super(activity, null);
        mActivity = activity;
        mCoord = coord;
    }

    public void appendDiscounts(List<Youhui> discounts) {
        // Adds to the existing list without notifying; the wrapping adapter calls
        // notifyDataSetChanged after it appends.
        getList().addAll(discounts);
    }

    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ListViewUtils.getDiscountListItemNew(mActivity, convertView,
                parent, (Youhui) getItem(position), mCoord);
    }
}
