/*
 * Shows the visit history in an endless list by loading it in one pass. cacheInBackground reads up
 * to 100 Biz entries from the local DatabaseService, and appendCachedData hands them to the
 * wrapped BizListInnerAdapter and the listener.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.database.DatabaseService;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizList;
import com.draronia.android.common.widget.EndlessAdapter;

public class VistHistoryAdapter extends EndlessAdapter {

    Activity mActivity;
    BizList mBizList;
    BizListInnerAdapter mInnerAdapter;
    PageTaskListener<Biz> mListener;

    public VistHistoryAdapter(Activity activity, PageTaskListener<Biz> listener) {
        super(new BizListInnerAdapter(activity, null, null, null));
        mActivity = activity;
        mInnerAdapter = (BizListInnerAdapter) getWrappedAdapter();
        mListener = listener;
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        View row = mActivity.getLayoutInflater()
                .inflate(R.layout.list_item_pending, null);
        return row;
    }

    @Override
    protected void appendCachedData() {
        if (mBizList != null) {
            mInnerAdapter.appendBizs(mBizList.getBizs());
        }
        mInnerAdapter.notifyDataSetChanged();
        if (mListener != null) {
            // The whole history is reported as page 1 of 1, with its size as the total and no
            // search range.
            mListener.onTaskComplete(mListener, mBizList.getBizs(), mBizList
                    .getBizs().size(), 1, 1, null);
        }
    }

    @Override
    protected boolean cacheInBackground() {
        mBizList = null;

        mBizList = new DatabaseService(mActivity).getVisitHistory(1, 100);
        // Returning false means no further load follows this single batch.
        return false;
    }
}
