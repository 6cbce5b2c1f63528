/*
 * Endless list of discounts around a place. Each background load fetches one page of 50 from
 * HttpService.getPlaceYouhuiList for the place's city, address and coordinate. The UI-side step
 * then appends that page to the wrapped AdapterInnerBizListDiscount. cacheInBackground hands the
 * page to appendCachedData through mPageDiscounts, so for each page the second must run after the
 * first. Loading stops when a fetch returns no data or the next page passes mStopPage, and every
 * appended page is reported to the PageTaskListener with paging counts and the place.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.adaptor.PageTaskListener;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.android.apps.aiguang.types.DiscountSearchRange;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.types.YouhuiList;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.common.widget.EndlessAdapter;

import java.io.IOException;

public class AdapterBizListDiscount extends EndlessAdapter  {
    private Activity mActivity;
    private Place mPlace;
    private YouhuiList mPageDiscounts;
    private String mLogFromPage;  
    
    private AdapterInnerBizListDiscount mInnerAdapter;
    private PagingControlBizListDiscount pagControl;
    private PageTaskListener<Youhui> mListener;
    
    
    public AdapterBizListDiscount(Activity activity,
            PageTaskListener<Youhui> listener, Place place, DiscountSearchRange range, String log_from_page) {
        // The inner adapter is built with the place's coordinate for its rows, and that same
        // instance is read back through getWrappedAdapter.
        super(new AdapterInnerBizListDiscount(activity, place.getCoord()));
        mActivity = activity;
        mPlace = place;
        mListener = listener;
        mLogFromPage = log_from_page;
        mInnerAdapter = (AdapterInnerBizListDiscount) getWrappedAdapter();
        pagControl = new PagingControlBizListDiscount();
    }

    private class PagingControlBizListDiscount extends PagingControlAbstract{
        public PagingControlBizListDiscount() {
            super(50);
        }
        @Override
        public ListAble getData(int p, int pn) throws CredentialException,
                ParseException, AiguangException, IOException {

            StatParam sp = new StatParam();
            // Tags the request with the caller's page name for statistics.
            sp.put("log_from_page", mLogFromPage);

            HttpService service = new HttpService();
            // Uses a fixed range of 5000 and a null argument; p and pn are the page and page size
            // from the paging control.
            return service.getPlaceYouhuiList(mPlace.getCity(), 
                    mPlace.getAddress(), mPlace.getCoord(), 
                    5000, null, p, pn,sp); 
        }
        
    }
    
    
    @Override
    protected View getPendingView(ViewGroup parent) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View row = inflater.inflate(R.layout.list_item_pending, null);
        return (row);
    }

    @Override
    protected boolean cacheInBackground() {
        pagControl.resetMembers();
        mPageDiscounts = (YouhuiList) pagControl.getMoreData();       
        
        // Keeps loading only while the last fetch got data and the next page is at most mStopPage,
        // which is 2; the first time getNextPage returns 3 or more, the list asks for nothing
        // further.
        return pagControl.isHasDataAfterGet() && pagControl.getNextPage() <= mStopPage;
    }

    private int mStopPage = 2;

    @Override
    protected void appendCachedData() {
        // A failed fetch is shown as a toast, but the append and the listener call below still
        // run.
        if (pagControl.getException() != null) {
            NotificationUtils.toastException(pagControl.getException());
        }        
        
        if(mPageDiscounts != null){
            mInnerAdapter.appendDiscounts(mPageDiscounts.getDiscounts());
        }
        
        mInnerAdapter.notifyDataSetChanged();
        
        // A null page is replaced by an empty list so the listener call can still read its total
        // page count.
        if(mPageDiscounts == null){
            mPageDiscounts = new YouhuiList();
        }
       
        if (mListener != null) {
            // Reported as 1 when this page has items or the server gives a total page count above
            // 0, and as 0 otherwise.
            boolean hasData = false;
            if (mPageDiscounts.getDiscounts() != null
                    && mPageDiscounts.getDiscounts().size() > 0) {
                hasData = true;
            } else if (mPageDiscounts.getTotalPage() > 0) {
                hasData = true;
            }
            
            mListener.onTaskComplete(mListener, mPageDiscounts.getDiscounts(), hasData?1:0,
                    pagControl.getNextPage(), mPageDiscounts.getTotalPage(), mPlace);
        }
    }
}
