/*
 * Endless list of one business's discounted goods. cacheInBackground fetches the next page of 10
 * by business id as XML through HttpService.getBizDiscountListNew. appendCachedData then adds that
 * page to the wrapped AdapterInnerGoodsDiscount. The page passes between the two through
 * mPageDiscountGoods, and loading goes on for as long as the paging control reports data after a
 * fetch.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.YouhuiList;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.common.widget.EndlessAdapter;

import java.io.IOException;

public class AdapterGoodsListDiscount extends EndlessAdapter {

    private String mBid;
    private AdapterInnerGoodsDiscount mInnerAdapter;

    private YouhuiList mPageDiscountGoods;
    private Activity mActivity;
    
    PagingControlGoodsListDiscount pagControl;

    

    public AdapterGoodsListDiscount(Activity activity, String id) {
        super(new AdapterInnerGoodsDiscount(activity));
        mActivity = activity;
        mBid = id;
        mInnerAdapter = (AdapterInnerGoodsDiscount) getWrappedAdapter();
        pagControl = new PagingControlGoodsListDiscount(10);

    }

    private class PagingControlGoodsListDiscount extends PagingControlAbstract{

        public PagingControlGoodsListDiscount(int pn) {
            super(pn);
        }

        @Override
        public ListAble getData(int p, int pn) throws CredentialException,
                ParseException, AiguangException, IOException {
            // Without a business id no request is made and null is returned.
            if (mBid != null) {
                HttpService service = new HttpService(HttpService.ContentType.Xml);
                return service.getBizDiscountListNew(mBid, p, pn);
            }
            return null;
        }
        
    }
    
    @Override
    protected boolean cacheInBackground() throws Exception {
        
        pagControl.resetMembers();
        mPageDiscountGoods = (YouhuiList) pagControl.getMoreData();
        // Unlike the place-based adapter there is no page cap; the list stops only when a fetch
        // reports no data.
        return pagControl.isHasDataAfterGet();
    }

    @Override
    protected void appendCachedData() {
        // An error toast does not stop the append; a null page is only logged.
        if(pagControl.getException() != null){
            NotificationUtils.toastException(pagControl.getException());
        }
        
        if (mPageDiscountGoods != null) {
            mInnerAdapter.appendList(mPageDiscountGoods.getDiscounts());
            mInnerAdapter.notifyDataSetChanged();
        } else {
            Log.d("temp","这一页获取的数据位Null");
        }
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        // This row is shown at the list's end while the next page loads.
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View row = inflater.inflate(R.layout.list_item_pending, null);
        return (row);
    }

}
