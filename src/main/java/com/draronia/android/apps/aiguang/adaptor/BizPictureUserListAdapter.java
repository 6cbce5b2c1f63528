/*
 * Shows one business's pictures for the current user in a grid, fetching pages from HttpService in
 * the background and adding them to an inner list adapter. Images held in the shared image cache
 * under keys starting with the business id are also shown: any not present in the first fetched
 * page are put at the top of the list as placeholders. The EndlessAdapter base calls
 * cacheInBackground and then appendCachedData, and the two share the fetched page through
 * mPageBizPictures. Paging state can be captured with saveState and passed back to the first
 * constructor so the list resumes without refetching earlier pages.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.BizPicture;
import com.draronia.android.apps.aiguang.types.BizPictureList;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.cache.CacheHelper;
import com.draronia.android.common.cache.ImageCache;
import com.draronia.android.common.widget.EndlessAdapter;
import com.draronia.android.common.widget.ImageLoader;
import com.draronia.android.common.widget.WebImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BizPictureUserListAdapter extends EndlessAdapter {
    /**
     * Next page to request. It advances only after a successful fetch; once it exceeds mTotalPage,
     * no more requests are made.
     */
    private int mNextPage = 1;

    /**
     * Starts at 1 so that the first call always fetches page 1, after which the server's page
     * count replaces it.
     */
    private int mTotalPage = 1;

    private Activity mActivity;

    private BizPictureListInnerAdapter mInnerAdapter;

    private PageTaskListener<BizPicture> mPageTaskListener;

    private BizPictureList mPageBizPictures;

    private boolean mIsEndless;

    private String mBid;

    /**
     * Set once the cache-only pictures have been merged, so they are inserted at the top only one
     * time.
     */
    private boolean mHasAddCacheImage;

    public BizPictureUserListAdapter(Activity activity, BizPictureListAdapter.State state) {
        super(new BizPictureListInnerAdapter(activity));
        mActivity = activity;
        mInnerAdapter = (BizPictureListInnerAdapter) getWrappedAdapter();
        mIsEndless = state.mIsEndless;
        mBid = state.mBid;
        mNextPage = state.mNextPage;
        mTotalPage = state.mTotalPage;
        // A restored state that is already past page 1 has had its first page appended, and
        // therefore the cache merge, so it is not repeated.
        mHasAddCacheImage = state.mNextPage > 1;
        // The restored pictures are appended directly, so the list appears without a new request.
        mInnerAdapter.appendBizPictures(state.mBizPictures);
    }

    public BizPictureUserListAdapter(Activity activity, boolean endless,
            String bizid, PageTaskListener<BizPicture> listener) {
        super(new BizPictureListInnerAdapter(activity));
        this.mInnerAdapter = (BizPictureListInnerAdapter) getWrappedAdapter();
        mActivity = activity;
        mIsEndless = endless;
        mBid = bizid;
        mPageTaskListener = listener;
    }

    /**
     * The picture list placed in the state is the inner adapter's own list object, not a copy made
     * here.
     */
    public BizPictureListAdapter.State saveState() {
        BizPictureListAdapter.State state = new BizPictureListAdapter.State();
        state.mBid = mBid;
        state.mIsEndless = mIsEndless;
        state.mNextPage = mNextPage;
        state.mTotalPage = mTotalPage;
        state.mBizPictures = getBizPictureList();
        return state;
    }

    public List<BizPicture> getBizPictureList() {
        return mInnerAdapter.getBizPictureList();
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        View row = mActivity.getLayoutInflater().inflate(
                R.layout.list_item_pending_no_text, null);
        return row;
    }

    /**
     * Runs the fetch and returns whether the endless base should keep loading. Example: mNextPage
     * 1 and mTotalPage 1 lead to a fetch of page 1; if the server reports 3 pages, mNextPage
     * becomes 2 and an endless list returns true, while a non-endless list returns false after any
     * single fetch.
     */
    @Override
    protected boolean cacheInBackground() {
        mPageBizPictures = null;
        HttpService service = new HttpService();
        boolean moreData;
        if (mNextPage <= mTotalPage) {
            moreData = true;
        } else {
            moreData = false;
        }
        if (moreData) {
            try {
                Preference pre = Preference.getInstance();
                String uid = pre.getUid();
                // Without a logged-in user id nothing is fetched and loading stops, so
                // mPageBizPictures stays null.
                if (uid == null) {
                    return false;
                }
                // Requests up to 100 pictures per page for this user and business.
                mPageBizPictures = service.getBizPictureOfUser(uid, mBid,
                        mNextPage, 100);
                // mNextPage only advances after a successful fetch. If an exception is caught,
                // loading stops, so the same page is not requested again in a loop.
                mTotalPage = mPageBizPictures.getTotalPage();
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

    /**
     * Runs after cacheInBackground and consumes mPageBizPictures. If that fetch produced nothing,
     * the cache merge is skipped and the flag stays false, so the merge is tried again after the
     * next fetch.
     */
    @Override
    protected void appendCachedData() {
        if (!mHasAddCacheImage) {
            Set<String> tempUserCahchInfo = getUserCacheInfo(mBid);
            List<BizPicture> userCacheBizPics = null;
            if (mPageBizPictures != null) {
                userCacheBizPics = cmp2netData(tempUserCahchInfo,
                        mPageBizPictures.getBizPictures());
            }
            if (userCacheBizPics != null) {
                // Cache-only pictures go to index 0, ahead of everything already in the list.
                mInnerAdapter.appendBizPictures(0, userCacheBizPics);
                mHasAddCacheImage = true;
            }
        }
        if (mPageBizPictures != null) {
            mInnerAdapter.appendBizPictures(mPageBizPictures.getBizPictures());
        }
        // Replaced with an empty list object so that the listener calls below do not have to check
        // for null.
        if (mPageBizPictures == null) {
            mPageBizPictures = new BizPictureList();
        }
        if (mPageTaskListener == null) {
            return;
        }
        // When the page carries no picture list, the listener gets a count of -1 instead of a
        // size.
        if (mPageBizPictures.getBizPictures() == null) {
            mPageTaskListener.onTaskComplete(mPageTaskListener, mPageBizPictures
                    .getBizPictures(), -1, 1, 1, null);
        } else {
            mPageTaskListener.onTaskComplete(mPageTaskListener, mPageBizPictures
                    .getBizPictures(), mPageBizPictures.getBizPictures().size(), 1, 1, null);
        }
    }

    public BaseAdapter getInnerAdapter() {
        return mInnerAdapter;
    }

    /**
     * 比较网络数据和缓存信息 留下在缓存中有而网络上没有的内容
     */
    private Group<BizPicture> cmp2netData(Set<String> userCahchInfos,
            Group<BizPicture> bizPictures) {
        Group<BizPicture> bizPics = new Group<BizPicture>();
        for (String userCacheInfo : userCahchInfos) {
            int index = userCacheInfo.indexOf('+');
            String picid = userCacheInfo.substring(index + 1);
            boolean isExist = findCachInfoInNetData(picid, bizPictures);
            if (isExist) {
                // 删除已经处理过的缓存信息
                ImageLoader.getImageCache().remove(userCacheInfo);
                continue;
            } else {
                BizPicture bizPic = new BizPicture();
                bizPic.setFrom(true);
                bizPic.setPicid(userCacheInfo);
                bizPic.setTitle("");
                bizPic.setCtime("");
                bizPics.add(bizPic);
            }
        }
        return bizPics;
    }

    /**
     * 判断指定缓存信息是否在网络数据中存在
     */
    private boolean findCachInfoInNetData(String picId,
            Group<BizPicture> bizPictures) {
        boolean result = false;
        String picid = picId;
        for (BizPicture bizPicture : bizPictures) {
            if (picid != null && picid.equals(bizPicture.getPicid())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Gathers every image cache key that starts with the business id, which is how cached pictures
     * are tied to this business.
     */
    private Set<String> getUserCacheInfo(String bid) {
        ImageCache cache = ImageLoader.getImageCache();
        return CacheHelper.getAllWithPrefix(cache, bid);
    }

    /**
     * Holds the picture list in display order and binds each picture to a grid cell. Items come
     * only from the append methods.
     */
    private static class BizPictureListInnerAdapter extends BaseAdapter {
        private Activity mActivity;

        private List<BizPicture> mBizPictures;

        public BizPictureListInnerAdapter(Activity activity) {
            mActivity = activity;
            mBizPictures = new ArrayList<BizPicture>();
        }

        public void appendBizPictures(List<BizPicture> pics) {
            mBizPictures.addAll(pics);
        }

        /**
         * Inserts at the given position, so existing items shift down. This is used to put
         * cache-only pictures first.
         */
        public void appendBizPictures(int index, List<BizPicture> pics) {
            mBizPictures.addAll(index, pics);
        }

        public List<BizPicture> getBizPictureList() {
            return mBizPictures;
        }

        public int getCount() {
            return mBizPictures.size();
        }

        public Object getItem(int position) {
            return mBizPictures.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Convert views are reused, so the image view is reset on every call. Cache-backed
         * pictures are drawn from cached bytes. If those bytes are absent, or the picture is not
         * cache-backed, the code falls back to the URL, and without a URL it shows the
         * empty-picture drawable.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(
                        R.layout.grid_item_biz_picture, parent, false);
            }
            BizPicture bp = mBizPictures.get(position);
            WebImageView pic_iv = (WebImageView) convertView
                    .findViewById(android.R.id.icon);
            if (bp.getFrom()) {
                byte[] value = ImageLoader.getImageCache()
                        .get(bp.getPicid());
                if (value != null) {
                    Bitmap bmp = UIUtils.bytes2Bimap(value);
                    Drawable drawable = new BitmapDrawable(bmp);
                    pic_iv.setImageDrawable(drawable);
                    // Returns early so that a cached image is not overwritten by a network load.
                    return convertView;
                }
            }
            if (bp.getPicUrl() != null) {
                pic_iv.setImageUrl(bp.getPicUrl());
                pic_iv.loadImage();
            } else {
                pic_iv.setNoImageDrawable(R.drawable.icon_pic_empty);
            }
            return convertView;
        }
    }
}
