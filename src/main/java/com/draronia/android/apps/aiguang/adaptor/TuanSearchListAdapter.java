/*
 * Loads Tuan deal search results page by page for an endless list. cacheInBackground fetches one
 * page through HttpService and stores either the result or the exception in fields.
 * appendCachedData then moves that page into the wrapped TuanListInnerAdapter and reports it to
 * the listener. The two calls share these fields and the paging counters, so each append reflects
 * the fetch before it.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.types.TuanCategory;
import com.draronia.android.apps.aiguang.types.TuanList;
import com.draronia.android.apps.aiguang.types.TuanSearchRange;
import com.draronia.android.apps.aiguang.types.TuanSearchSort;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.common.widget.EndlessAdapter;

public class TuanSearchListAdapter extends EndlessAdapter {

    private PageTaskListener<Tuan> mListener;
    private Activity mActivity;
    /**
     * Field initializers run after the super constructor, so the wrapped adapter already exists
     * when this cast runs.
     */
    private TuanListInnerAdapter mInnerAdapter = (TuanListInnerAdapter) getWrappedAdapter();
    private TuanCategory mCategory;
    private TuanSearchRange mSearchRange;
    private TuanSearchSort mSearchSort;
    private int mTotalPage = 1;
    private int mNextPage = 1;
    private TuanList mPageDiscounts;
    private Place mPlace;
    private Exception mException;
    private boolean mIsFirstUse = true;
    private String mLogFromPage;

    public TuanSearchListAdapter(Activity activity,
            PageTaskListener<Tuan> listener, Place place,
            TuanCategory category, TuanSearchRange range, TuanSearchSort sort, String log_from_page) {
        super(new TuanListInnerAdapter(activity, place));
        mActivity = activity;
        mCategory = category;
        mSearchRange = range;
        mSearchSort = sort;
        mPlace = place;
        mListener = listener;
        mLogFromPage = log_from_page;
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        View row = mActivity.getLayoutInflater()
                .inflate(R.layout.list_item_pending, null);
        return row;
    }

    @Override
    protected boolean cacheInBackground() {
        // Clearing both results first keeps appendCachedData from reusing the previous page or
        // error.
        mPageDiscounts = null;
        mException = null;
        if (mNextPage > mTotalPage) {
        }
        
        HttpService service = new HttpService();
        TuanList discountList = null;
        try {
            StatParam statParam = new StatParam();
            statParam.put("log_from_page", mLogFromPage);
            String radiusExtend = null;
            // The extension string is sent only for searches around the current location with an
            // advanced range; in every other case null is passed.
            if (mPlace.isCurrent() && mSearchRange.getType() == BizSearchRange.Type.ADVANCE) {
                radiusExtend = "2|3|5";
            }
            final int pageSize = mIsFirstUse ? 50 : 10;
            discountList = service.getGrouponDeals(mPlace.getCity(), mPlace
                    .getAddress(), mPlace.getCoord(), mSearchRange.getRadius(),
                    radiusExtend, String
                            .valueOf(mCategory.getId()),
                    mSearchSort.getId(), mNextPage, pageSize, statParam);
        } catch (Exception e) {
            e.printStackTrace();
            mException = e;
        }

        // On a failed request no counter moves, and returning false reports that no further page
        // remains.
        if (mException != null) {
            return false;
        }
        
        if (discountList != null) {
            mPageDiscounts = discountList;
            mNextPage++;
            mTotalPage = discountList.getTotalPage();
        }
        
        if (mIsFirstUse) {
            mIsFirstUse = false;
            // Example: a first response with 8 total pages moves mNextPage to 2, so result is
            // true. mNextPage is then set to 6, because the 50 deals cover pages 1 to 5 at ten per
            // page.
            boolean result = mNextPage <= mTotalPage;
            mNextPage = 6;
            return result;
        }

        return mNextPage <= mTotalPage;
    }

    @Override
    protected void appendCachedData() {
        if (mException != null) {
            // The error that cacheInBackground recorded is shown as a toast, and the listener is
            // still notified below.
            NotificationUtils.toastException(mException);
        }

        if (mPageDiscounts != null) {
            mInnerAdapter.appendDiscounts(mPageDiscounts.getDeals());
        }
        mInnerAdapter.notifyDataSetChanged();
        if (mPageDiscounts == null) {
            // After a failed fetch, an empty TuanList takes the page's place so the listener is
            // called with its values instead of a null page.
            mPageDiscounts = new TuanList();
        }
        
        if (mListener != null) {
            // The reported range is built from the response's real radius, not from the requested
            // mSearchRange.
            TuanSearchRange realSearchRange = new TuanSearchRange(mPageDiscounts.getRealRadius());
            mListener.onTaskComplete(mListener, mPageDiscounts.getDeals(),
                    mPageDiscounts.getDealTotal(), mPageDiscounts.getCurPage(),
                    mPageDiscounts.getTotalPage(), realSearchRange);
        }
    }
}
