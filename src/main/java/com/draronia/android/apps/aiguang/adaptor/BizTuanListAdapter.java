/*
 * Loads the group-buy deals of one business in a single request and shows them through a
 * TuanListInnerAdapter wrapped by EndlessAdapter. The background step stores the deal list, and
 * the UI step appends it and refreshes the list.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.types.TuanList;
import com.draronia.android.common.widget.EndlessAdapter;

import java.util.List;

public class BizTuanListAdapter extends EndlessAdapter {
    private TuanListInnerAdapter mInnerAdapter;

    private Activity mActivity;

    private String mBid;

    private List<Tuan> mPageDiscounts;

    public BizTuanListAdapter(Activity activity, String bid) {
        super(new TuanListInnerAdapter(activity, null));
        mInnerAdapter = (TuanListInnerAdapter) getWrappedAdapter();
        this.mActivity = activity;
        mBid = bid;
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        View row = mActivity.getLayoutInflater().inflate(
                R.layout.list_item_pending, null);
        return row;
    }

    /**
     * Always returns false, so only one fetch happens. Any exception is swallowed, which leaves
     * mPageDiscounts null and the list empty.
     */
    @Override
    protected boolean cacheInBackground() {
        mPageDiscounts = null;
        try {
            HttpService service = new HttpService();
            TuanList dl = service.getBizTuanList(mBid);
            if (dl != null) {
                mPageDiscounts = dl.getDeals();
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void appendCachedData() {
        if (mPageDiscounts != null) {
            mInnerAdapter.appendDiscounts(mPageDiscounts);
        }
        // Notified even when no deals arrived, so the list redraws once the pending row is gone.
        mInnerAdapter.notifyDataSetChanged();
    }
}
