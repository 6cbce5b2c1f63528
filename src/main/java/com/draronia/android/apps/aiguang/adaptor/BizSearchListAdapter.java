/*
 * Runs a paged business search for a place, keyword, range, sort and filters, feeding results into
 * an inner list adapter and reporting each page to either a list listener or a map listener. The
 * EndlessAdapter base calls cacheInBackground, which fetches one page and records any failure in
 * mException. It then calls appendCachedData on the UI side, which reports the error, appends the
 * businesses and picks the listener. getBizsByPage serves the map in slices of 10. It sets
 * mIsMapMode before triggering a load, so the next append goes to the map listener.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.activity.BizSearchListActivity;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizCategory;
import com.draronia.android.apps.aiguang.types.BizList;
import com.draronia.android.apps.aiguang.types.BizSearchFilter;
import com.draronia.android.apps.aiguang.types.BizSearchOption;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.BizSearchSort;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.widget.EndlessAdapter;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class BizSearchListAdapter extends EndlessAdapter {

    public static final String TRACE_TAG = "TRACE_TAG";

    /**
     * Sentinel row appended to short result sets. Code elsewhere recognises it by identity, not by
     * its id.
     */
    public static Biz sFakeBiz = new Biz();
    static {
        sFakeBiz.setId("add-biz");
    }

    private int mNextPage = 1;

    private int mTotalPage = 1;

    /**
     * Set only by getBizsByPage before it triggers a load. appendCachedData resets it after
     * routing one result to the map listener.
     */
    private boolean mIsMapMode = false;

    private BizCategory mSearchKeyword;

    private Place mPlace;

    /**
     * Failure from the last fetch. It is cleared at the start of each fetch and read by
     * appendCachedData on the UI side.
     */
    private Exception mException;

    private BizSearchRange mSearchRange;

    private BizSearchSort mSearchSort;

    private List<BizSearchFilter> mSearchFilters;

    private BizListInnerAdapter mInnerAdapter;

    private Activity mActivity;

    private PageTaskListener<Biz> mListener;

    private BizSearchListActivity.MapPageTaskListener<Biz> mMapTaskListener;

    private BizList mPageBizs;

    private String mFilterCategory;

    private String mLogFromPage;

    private String mLogFromKeyword;

    private String mLogFromAddress;

    public BizSearchListAdapter(Activity activity,
            PageTaskListener<Biz> listener, BizSearchListActivity.MapPageTaskListener<Biz> pListener, Place place,
            BizCategory category, BizSearchRange range, BizSearchSort sort,
            String filterCategory, List<BizSearchFilter> filters, GpsCoord distanceCoord,
            View.OnClickListener click_listener,
            String log_from_page, String log_from_keyword, String log_from_addr) {
        super(new BizListInnerAdapter(activity, distanceCoord, click_listener, place));
        mActivity = activity;
        mListener = listener;
        mMapTaskListener = pListener;
        mFilterCategory = filterCategory;
        mSearchKeyword = category;
        mPlace = place;
        mSearchRange = range;
        mSearchSort = sort;
        mSearchFilters = filters;
        mInnerAdapter = (BizListInnerAdapter) getWrappedAdapter();
        mLogFromPage = log_from_page;
        mLogFromKeyword = log_from_keyword;
        mLogFromAddress = log_from_addr;
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        View row = mActivity.getLayoutInflater().inflate(
                R.layout.list_item_pending, null);
        return row;
    }

    /**
     * Returns false after any failure, which stops further loading. Otherwise it returns true
     * while pages remain. Example: page 1 of 3 succeeds, mNextPage becomes 2 and the result is
     * true.
     */
    @Override
    protected boolean cacheInBackground() {
        mPageBizs = null;
        mException = null;
        boolean more_data = mNextPage <= mTotalPage;
        if (more_data) {
            HttpService service = new HttpService();
            BizList bizList = null;
            try {
                String keyword = null;
                if (mSearchKeyword != null) {
                    BizCategory bc = mSearchKeyword;
                    keyword = bc.getName();
                }
                GpsCoord coord = null;
                String address = null;
                // The coordinate is sent in both cases. The address is added only when the place
                // is not the current location.
                if (mPlace.isCurrent()) {
                    coord = mPlace.getCoord();
                } else {
                    address = mPlace.getAddress();
                    coord = mPlace.getCoord();
                }
                String sort = mSearchSort.getId();
                StatParam sp = new StatParam();
                sp.put("log_from_page", mLogFromPage);
                sp.put("log_from_keyword", mLogFromKeyword);
                sp.put("log_from_address", mLogFromAddress);
                // Blocks this background step for 600 ms before each request.
                SystemClock.sleep(600);
                // Page size comes from the config provider, not from a constant here.
                bizList = service.searchBiz(mPlace.getCity(), keyword, address,
                        mFilterCategory, coord, mSearchRange, sort, getFilterString(mSearchFilters),
                        mNextPage, Env
                        .getConfigProvider()
                        .getBizSearchNumberOfPage(), sp);
            } catch (Exception e) {
                e.printStackTrace();
                mException = e;
            }
            // The page counter advances only when a list came back, so a failed page is requested
            // again on the next call.
            if (bizList != null) {
                mPageBizs = bizList;
                mNextPage++;
                mTotalPage = bizList.getTotalPage();
            }
        }
        if (mException != null) {
            return false;
        } else {
            return mNextPage <= mTotalPage;
        }
    }

    @Override
    protected void appendCachedData() {
        if (mException != null) {
            // SocketException is already an IOException. Network failures are broadcast so the
            // activity can show its offline state, and other failures are shown as a toast.
            if (mException instanceof IOException || mException instanceof SocketException) {
                Intent intent = new Intent("com.draronia.android.intent.bizsearchlist.invalid.net");
                mActivity.sendBroadcast(intent);
            } else {
                NotificationUtils.toastException(mException);
            }
        }
        if (mPageBizs != null) {
            // A single-page result of at most 20 businesses gets the sentinel appended as its last
            // row.
            if (mTotalPage == 1 && mPageBizs.getBizTotal() <= 20) {
                mPageBizs.getBizs().add(sFakeBiz);
            }
            mInnerAdapter.appendBizs(mPageBizs.getBizs());
            mInnerAdapter.notifyDataSetChanged();
            // A load triggered from the map goes to the map listener, and ordinary scrolling goes
            // to the list listener. Only one of them is called per page.
            if (mIsMapMode) {
                mIsMapMode = false;
                if (mMapTaskListener != null) {
                    mMapTaskListener.onTaskCompelete(mPageBizs.getBizs(), mException,
                            mPageBizs.getBizTotal());
                }
            } else {
                if (mListener != null) {
                    mListener.onTaskComplete(mListener, mPageBizs.getBizs(),
                            mPageBizs.getBizTotal(), mPageBizs.getCurPage(), mPageBizs
                                    .getTotalPage(), mPageBizs);
                }
            }
        } else if (mIsMapMode) {
            mIsMapMode = false;
            if (mMapTaskListener != null) {
                mMapTaskListener.onTaskCompelete(new ArrayList<Biz>(), mException, 0);
            }
        }
    }

    /**
     * 获取所有与某一地图页面所对应的商家数据。
     *
     * @return 当返回结果为null时，可能表示继续加载分页中，应等待加载完成回调。
     */
    public List<Biz> getBizsByPage(int page) {
        int start = (page - 1) * 10;
        int end = page * 10;
        // 需要的商家数据已加载
        if (end < mInnerAdapter.getCount()) {
            try {
                // The returned slice is a view backed by the adapter's list, not a copy.
                return mInnerAdapter.getList().subList(start, end);
            } catch (Exception e) {
                Log.e("temp", "start = " + start + ",end = " + end + ",size = "
                        + mInnerAdapter.getCount());
            }
        } else {
            // 需要的商家数据未加载，尝试加载更多
            mIsMapMode = true;
            if (getMoreData()) {
                // 加载更多进行中
                mMapTaskListener.onTaskStart();
            } else {
                // 不能加载更多
                mIsMapMode = false;
                // With no more pages, the slice is clipped to what is loaded, leaving out the
                // trailing sentinel.
                end = mInnerAdapter.getCount();
                // 去掉最后的占位商家项
                if (mInnerAdapter.getCount() > 0
                        && mInnerAdapter.getItem(mInnerAdapter.getCount() - 1) == sFakeBiz) {
                    end--;
                }
                // If start lies beyond the loaded items, subList throws. The error is logged and
                // the method falls through to return null.
                try {
                    return mInnerAdapter.getList().subList(start, end);
                } catch (Exception e) {
                    Log.e("temp", "start = " + start + ",end = " + end + ",size = "
                            + mInnerAdapter.getCount());
                }
            }
        }
        return null;
    }

    /**
     * Builds "key:value;" for each filter with a real selection, skipping "all" options and
     * unselected filters. Example: two such filters give "k1:v1;k2:v2;", and no filters give an
     * empty string.
     */
    private String getFilterString(List<BizSearchFilter> filters) {
        StringBuilder sb = new StringBuilder();
        if (!ArrayUtils.isEmpty(filters)) {
            for (BizSearchFilter bsf : filters) {
                BizSearchOption bso = bsf.getSelected();
                if (bso != null && !bso.isAll()) {
                    sb.append(bso.getKey()).append(":").append(bso.getValue()).append(";");
                }
            }
        }
        return sb.toString();
    }
}
