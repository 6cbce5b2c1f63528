/*
 * Loads a list of apps into an endless list, 25 per page. cacheInBackground requests the next page
 * in XML form through HttpService and keeps it in mPageApps. appendCachedData then adds that page
 * to the wrapped AppListInnerAdapter and refreshes the list. mNextPage and mTotalPage carry the
 * paging position between calls, and each response resets mTotalPage.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.AppList;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.common.widget.EndlessAdapter;

public class AppCommendedAdapter extends EndlessAdapter {
	private Activity mActivity;
	/**
	 * Both start at 1 so the first call always fetches page 1, and the response then sets the real
	 * total. Example: page 1 reports 3 pages, so after page 3 mNextPage is 4 and loading ends.
	 */
	private int mNextPage = 1;
	private int mTotalPage = 1;
	private AppList mPageApps;
	private Exception mException;
	private static final int APP_PER_PAGE = 25;

	private AppListInnerAdapter mInnerAdapter;

	public AppCommendedAdapter(Activity activity) {
		super(new AppListInnerAdapter(activity));
		mActivity = activity;
		mInnerAdapter = (AppListInnerAdapter) getWrappedAdapter();
	}

	@Override
	protected boolean cacheInBackground() throws Exception {

		// Clearing first means a page or error left from the previous call is not appended or
		// shown again.
		resetMembers();
		getMoreApps();
		return isHasDataAfterGet();
	}

	/**
	 * mException is cleared before each fetch. A failed fetch makes this false, so loading stops,
	 * and appendCachedData shows the error.
	 */
	private boolean isHasDataAfterGet() {
		return mException == null
				&& mNextPage <= mTotalPage;
	}

	private void resetMembers() {
		mPageApps = null;
		mException = null;
	}

	private void getMoreApps() {
		boolean isHasMoreData = mNextPage <= mTotalPage;

		if (isHasMoreData) {
			HttpService service = new HttpService(HttpService.ContentType.Xml);
			AppList applist = null;
			try {
				String cate="";
				applist = service.getAppList(cate, mNextPage,
						APP_PER_PAGE);
			} catch (Exception e) {
				mException = e;
			}
			// The counters advance only after a page arrives, so a failed request leaves them
			// unchanged.
			if (applist != null) {
				mPageApps = applist;
				mNextPage++;
				mTotalPage=applist.getTotalPage();
			}
		}
	}

	@Override
	protected void appendCachedData() {
		NotificationUtils.toastException(mException);
		if (mPageApps != null) {
			mInnerAdapter.appendList(mPageApps.getAppList());
			mInnerAdapter.notifyDataSetChanged();
		}else{
			Log.d("log", "这一页获取的数据位Null");
		}
	}

	@Override
	protected View getPendingView(ViewGroup parent) {
		return mActivity.getLayoutInflater()
				.inflate(R.layout.list_item_pending, null);
	}
}
