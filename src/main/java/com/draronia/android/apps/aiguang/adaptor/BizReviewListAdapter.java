/*
 * Lists the reviews of one business page by page, fetching each page with HttpService on the
 * background step of EndlessAdapter and appending it to an inner list adapter on the UI step. Both
 * steps share the fetched page through mPageBizReviews. Each row shows the author, the posting
 * time, an optional per-person price, a rating bar, the review text and its source.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.BizRemark;
import com.draronia.android.apps.aiguang.types.BizRemarkList;
import com.draronia.android.apps.aiguang.widget.MulticolorRatingBar;
import com.draronia.android.common.widget.EndlessAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BizReviewListAdapter extends EndlessAdapter {
    private int mNextPage = 1;

    private int mTotalPage = 1;

    /**
     * Page size sent with every request. The constructor always replaces this default.
     */
    private int mPn = 5; 

    private Activity mActivity;

    private BizReviewInnerAdapter mInnerAdapter;

    private BizRemarkList mPageBizReviews;

    private boolean mIsEndless;

    private String mBid;

    public BizReviewListAdapter(Activity activity, boolean endless,
            int pn, String bizid) {
        super(new BizReviewInnerAdapter(activity));
        mInnerAdapter = (BizReviewInnerAdapter) getWrappedAdapter();
        mActivity = activity;
        mIsEndless = endless;
        mBid = bizid;
        mPn = pn;
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        View row = mActivity.getLayoutInflater().inflate(
                R.layout.list_item_pending, null);
        return row;
    }

    /**
     * Returns whether the endless base should request another page. With an endless list and a
     * server total of 2 pages, the first successful call moves mNextPage to 2 and returns true,
     * and the second moves it to 3 and returns false. A non-endless list stops after one fetch.
     */
    @Override
    protected boolean cacheInBackground() {
        mPageBizReviews = null;
        HttpService service = new HttpService();
        boolean moreData;
        if (mNextPage <= mTotalPage) {
            moreData = true;
        } else {
            moreData = false;
        }
        // Same paging rule as the picture list: a caught failure leaves mNextPage unchanged and
        // stops loading, so the same page is not requested again in a loop.
        if (moreData) {
            try {
                // Requests page mNextPage with mPn items for this business. The "0" argument is
                // passed as it stands.
                mPageBizReviews = service.getBizRemark(mBid, "0", mNextPage, mPn);
                mTotalPage = mPageBizReviews.getTotalPage();
                mNextPage++;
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
            if (mNextPage > mTotalPage) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void appendCachedData() {
        if (mPageBizReviews != null) {
            mInnerAdapter.appendBizReviews(mPageBizReviews.getBizRemarks());
        }
        // Notified even when nothing was fetched, so the list redraws after the pending row is
        // removed.
        mInnerAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the reviews in arrival order and binds each one to a reused row view.
     */
    private static class BizReviewInnerAdapter extends BaseAdapter {
        private Activity mActivity;

        private List<BizRemark> mBizReviews;

        public BizReviewInnerAdapter(Activity activity) {
            mActivity = activity;
            mBizReviews = new ArrayList<BizRemark>();
        }

        public void appendBizReviews(List<BizRemark> bizs) {
            mBizReviews.addAll(bizs);
        }

        public int getCount() {
            return mBizReviews.size();
        }

        public Object getItem(int position) {
            return mBizReviews.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(
                        R.layout.list_item_review, parent, false);
            }
            BizRemark br = mBizReviews.get(position);
            // The review is stored as the row's tag, so click handlers can read it back from the
            // view.
            convertView.setTag(br);

            TextView author_tv = (TextView) convertView.findViewById(R.id.name);
            if (!TextUtils.isEmpty(br.getUname())) {
                author_tv.setText(br.getUname());
            } else {
                // Rows without a user name show a fixed placeholder name.
                author_tv.setText("匿名");
            }

            TextView date_tv = (TextView) convertView.findViewById(R.id.time);
            // ctime is read as seconds and multiplied by 1000 for Date. Empty text becomes 0.
            // Non-numeric text makes parseLong throw a NumberFormatException.
            long ctime = TextUtils.isEmpty(br.getCtime()) ? 0 : Long.parseLong(br.getCtime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Times of 1000 seconds or less are treated as missing and shown blank.
            if (!TextUtils.isEmpty(br.getCtime()) && ctime > 1000) {
                date_tv.setText(sdf.format(new Date(ctime * 1000L)));
            } else {
                date_tv.setText("");
            }

            TextView price_tv = (TextView) convertView.findViewById(R.id.price);
            // The price line is hidden rather than left empty, so the row takes no space for it.
            if (TextUtils.isEmpty(br.getPrice())) {
                price_tv.setVisibility(View.GONE);
            } else {
                price_tv.setVisibility(View.VISIBLE);
                price_tv.setText("人均: " + br.getPrice());
            }

            MulticolorRatingBar rb = (MulticolorRatingBar) convertView
                    .findViewById(R.id.rate_bar);
            rb.setRating((float) br.getScore());

            TextView content_tv = (TextView) convertView.findViewById(R.id.tip);
            if (!TextUtils.isEmpty(br.getTruncatableReview())) {
                content_tv.setText(br.getTruncatableReview());
            } else {
                content_tv.setText("");
            }

            TextView from_tv = (TextView) convertView.findViewById(R.id.from);
            if (!TextUtils.isEmpty(br.getFrom())) {
                from_tv.setText(br.getFrom());
            } else {
                from_tv.setText("");
            }
            return convertView;
        }
    }
}
