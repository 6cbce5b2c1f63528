/*
 * Loads a business's pictures into an endless gallery, ten per page. cacheInBackground fetches the
 * next page for mBid and advances mNextPage. appendCachedData then adds that page to the private
 * inner adapter, which shows each picture in a WebImageView. saveState and the State-taking
 * constructor let the paging counters and loaded pictures survive re-creation, using
 * BizPictureListAdapter.State.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.BizPicture;
import com.draronia.android.apps.aiguang.types.BizPictureList;
import com.draronia.android.common.widget.EndlessAdapter;
import com.draronia.android.common.widget.WebImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BizPictureGalleryAdapter extends EndlessAdapter {
	private Activity mActivity;
	private int mNextPage = 1;
	private int mTotalPage = 1;
	private BizPictureList mPageBizPictures;
	private String mBid;
	/**
	 * When false, cacheInBackground reports no more data after its first fetch, so only one page
	 * is loaded.
	 */
	private boolean mIsEndless;

	private BizPictureListInnerAdapter mInnerAdapter;

	public BizPictureGalleryAdapter(Activity activity, BizPictureListAdapter.State state) {
		super(new BizPictureListInnerAdapter(activity));
		mActivity = activity;
		mInnerAdapter = (BizPictureListInnerAdapter) getWrappedAdapter();

		mIsEndless = state.mIsEndless;
		mBid = state.mBid;
		mNextPage = state.mNextPage;
		mTotalPage = state.mTotalPage;
		// Restores the already loaded pictures so the gallery does not start again from page 1,
		// and the counters above resume paging where it stopped.
		mInnerAdapter.appendBizPictures(state.mBizPictures);
	}

	public BizPictureGalleryAdapter(Activity activity, boolean endless,
			String bizid) {
		super(new BizPictureListInnerAdapter(activity));
		mInnerAdapter = (BizPictureListInnerAdapter) getWrappedAdapter();
		mActivity = activity;
		mIsEndless = endless;
		mBid = bizid;
	}

	public BizPictureListAdapter.State saveState() {
		BizPictureListAdapter.State state = new BizPictureListAdapter.State();
		state.mBid = mBid;
		state.mIsEndless = mIsEndless;
		state.mNextPage = mNextPage;
		state.mTotalPage = mTotalPage;
		// This is the inner adapter's own list, not a copy, so the State sees any later appends
		// until it is written to a parcel.
		state.mBizPictures = getBizPictureList();

		return state;
	}

	public List<BizPicture> getBizPictureList() {
		return mInnerAdapter.getBizPictureList();
	}

	private static class BizPictureListInnerAdapter extends BaseAdapter {
		private List<BizPicture> mBizPictures;
		private Activity mActivity;

		public BizPictureListInnerAdapter(Activity activity) {
			mActivity = activity;
			mBizPictures = new ArrayList<BizPicture>();
		}

		public void appendBizPictures(List<BizPicture> pics) {
			mBizPictures.addAll(pics);
		}

		public List<BizPicture> getBizPictureList() {
			return mBizPictures;
		}

		@Override
		public int getCount() {
			return mBizPictures.size();
		}

		@Override
		public Object getItem(int position) {
			return mBizPictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when there is no recycled view; a recycled view just has its image
				// replaced.
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.gallery_item_biz_picture, parent, false);
			}

			final BizPicture bp = mBizPictures.get(position);
			WebImageView pic_iv = (WebImageView) convertView
					.findViewById(android.R.id.icon);
			// A picture with a URL loads its large version; otherwise the empty-picture drawable
			// is shown.
			if (bp.getPicUrl() != null) {
				pic_iv.setImageUrl(bp.getBigPicUrl());
				pic_iv.loadImage();
			} else {
				pic_iv.setNoImageDrawable(R.drawable.icon_pic_empty);
			}

			return convertView;
		}

	}

	@Override
	protected View getPendingView(ViewGroup parent) {
		return mActivity.getLayoutInflater().inflate(R.layout.list_item_pending,
				null);
	}

	@Override
	protected boolean cacheInBackground() {
		mPageBizPictures = null;

		boolean hasMoreData = true;

		HttpService service = new HttpService();

		// When every page is already loaded, no request is made and mPageBizPictures stays null,
		// so appendCachedData appends nothing.
		boolean moreData = mNextPage <= mTotalPage;
		if (moreData) {

			try {
				mPageBizPictures = service.getBizPicture(mBid, mNextPage, 10);
				// Example: page 1 reports 4 pages, so mTotalPage becomes 4 and mNextPage 2, and an
				// endless adapter keeps loading until mNextPage reaches 5.
				mTotalPage = mPageBizPictures.getTotalPage();
				// On a caught error the counters stay as they were and loading stops, so the
				// same page is not requested again in a loop.
				mNextPage += 1;

			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			} catch (AiguangException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		if (mIsEndless) {
			hasMoreData = mNextPage <= mTotalPage;
		} else {
			hasMoreData = false;
		}

		return hasMoreData;
	}

	@Override
	protected void appendCachedData() {
		if (mPageBizPictures != null) {
			mInnerAdapter.appendBizPictures(mPageBizPictures.getBizPictures());
		}
		mInnerAdapter.notifyDataSetChanged();
	}
}
