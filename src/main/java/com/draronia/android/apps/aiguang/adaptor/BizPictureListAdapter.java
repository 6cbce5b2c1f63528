/*
 * Loads a business's pictures into a grid of WebImageViews, ten per page, and tells an optional
 * PageTaskListener after each load. cacheInBackground fetches a page and updates mNextPage and
 * mTotalPage. appendCachedData adds that page to the private inner adapter and notifies the
 * listener. State carries the counters and loaded pictures across re-creation as a Parcelable, and
 * the gallery adapters in this package reuse it for their own state.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.BizPicture;
import com.draronia.android.apps.aiguang.types.BizPictureList;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.common.utils.ParcelUtils;
import com.draronia.android.common.widget.EndlessAdapter;
import com.draronia.android.common.widget.WebImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BizPictureListAdapter extends EndlessAdapter {
	private Activity mActivity;
	private int mNextPage = 1;
	private int mTotalPage = 1;
	/**
	 * Only the four-argument constructor sets this. An adapter restored from State has no
	 * listener, so appendCachedData skips the callback.
	 */
	private PageTaskListener<BizPicture> mPageTaskListener;
	private BizPictureList mPageBizPictures;
	private String mBid;
	private boolean mIsEndless;

	private BizPictureListInnerAdapter mInnerAdapter;

	public BizPictureListAdapter(Activity activity, State state) {
		super(new BizPictureListInnerAdapter(activity));
		mActivity = activity;
		mInnerAdapter = (BizPictureListInnerAdapter) getWrappedAdapter();

		mIsEndless = state.mIsEndless;
		mBid = state.mBid;
		mNextPage = state.mNextPage;
		mTotalPage = state.mTotalPage;
		// Restored pictures are shown at once, and paging resumes from the saved mNextPage.
		mInnerAdapter.appendBizPictures(state.mBizPictures);
	}

	public BizPictureListAdapter(Activity activity, boolean endless,
			String bizid, PageTaskListener<BizPicture> pageTaskListener) {
		super(new BizPictureListInnerAdapter(activity));
		mInnerAdapter = (BizPictureListInnerAdapter) getWrappedAdapter();
		mActivity = activity;
		mIsEndless = endless;
		mBid = bizid;
		mPageTaskListener = pageTaskListener;
	}

	public State saveState() {
		State state = new State();
		state.mBid = mBid;
		state.mIsEndless = mIsEndless;
		state.mNextPage = mNextPage;
		state.mTotalPage = mTotalPage;
		// Shares the inner adapter's live list rather than copying it.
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
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.grid_item_biz_picture, parent, false);
			}

			final BizPicture bp = mBizPictures.get(position);
			WebImageView pic_iv = (WebImageView) convertView
					.findViewById(android.R.id.icon);
			if (bp.getPicUrl() != null) {
				// The grid uses the normal picture URL, whereas the gallery adapters load the
				// large one.
				pic_iv.setImageUrl(bp.getPicUrl());
				pic_iv.loadImage();
			} else {
				pic_iv.setNoImageDrawable(R.drawable.icon_pic_empty);
			}

			return convertView;
		}

	}

	@Override
	protected View getPendingView(ViewGroup parent) {
		// Uses a blank View as the pending row instead of a loading layout.
		return new View(mActivity);
	}

	@Override
	protected boolean cacheInBackground() {
		mPageBizPictures = null;

		boolean hasMoreData = true;

		HttpService service = new HttpService();

		boolean moreData = mNextPage <= mTotalPage;
		if (moreData) {

			try {
				mPageBizPictures = service.getBizPicture(mBid, mNextPage, 10);
				mTotalPage = mPageBizPictures.getTotalPage();
				// This caps loading at two pages: after page 2, mTotalPage becomes 2 and mNextPage
				// 3, so the endless check fails. Example: page 1 reports 6 pages, page 2 is still
				// fetched, but page 3 never is.
				if (mNextPage == 2) {
					mTotalPage = mNextPage;
				}
				// The page only advances after a successful fetch. On a caught error loading stops,
				// so the same page is not requested again in a loop.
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
			// A non-endless adapter stops after one fetch, however many pages the response
			// reports.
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
		// A missing page is replaced by an empty list, so the listener below receives a group of
		// size 0 rather than null.
		if (mPageBizPictures == null) {
			mPageBizPictures = new BizPictureList();
			mPageBizPictures.setBizPictures(new Group<BizPicture>());
		}

		if (mPageTaskListener != null) {
			// Reports only this page's pictures and their count; the full loaded list is available
			// from getBizPictureList.
			mPageTaskListener.onTaskComplete(mPageTaskListener,
					mPageBizPictures.getBizPictures(),
					mPageBizPictures.getBizPictures().size(), 1, 1, null);
		}
	}

	/**
	 * A Parcelable snapshot of an adapter's paging position and loaded pictures. saveState fills
	 * the public fields, and the State-taking constructors read them.
	 */
	public static class State implements Parcelable {

		public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
			@Override
			public State createFromParcel(Parcel source) {
				return new State(source);
			}

			@Override
			public State[] newArray(int size) {
				return new State[size];
			}
		};
		public boolean mIsEndless;
		public int mNextPage;
		public int mTotalPage;
		public String mBid;
		public List<BizPicture> mBizPictures;

		public State() {
		}

		public State(Parcel in) {
			// Reads fields in exactly the order writeToParcel wrote them: bid, endless flag, next
			// page, total pages, then a count followed by that many pictures. Changing one side
			// without the other corrupts everything read after that point.
			mBid = ParcelUtils.readStringFromParcel(in);
			mIsEndless = ParcelUtils.readBooleanFromParcel(in);
			mNextPage = in.readInt();
			mTotalPage = in.readInt();

			int size = in.readInt();
			mBizPictures = new ArrayList<BizPicture>();

			for (int i = 0; i < size; ++i) {
				BizPicture bp = in.readParcelable(
						BizPicture.class.getClassLoader());
				mBizPictures.add(bp);
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			ParcelUtils.writeStringToParcel(out, mBid);
			ParcelUtils.writeBooleanToParcel(out, mIsEndless);
			out.writeInt(mNextPage);
			out.writeInt(mTotalPage);

			// The count is written first so the reading constructor knows how many parcelables
			// follow.
			out.writeInt(mBizPictures.size());
			for (BizPicture bp : mBizPictures) {
				out.writeParcelable(bp, flags);
			}
		}

	}
}
