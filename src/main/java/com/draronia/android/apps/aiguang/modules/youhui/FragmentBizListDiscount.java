/*
 * Shows the discounts for one place in a list and opens either a goods list or a single discount
 * when a row is tapped. onCreate takes the place and log source from saved state or from the
 * factory arguments. It also picks the search range. onCreateView builds the views and calls
 * refresh, which installs an adapter that gets this fragment as its page listener, so
 * onTaskComplete can swap the list for an empty message when the total is zero. The menu mixins
 * are added in onCreateView and the same instances are removed in onDestroyView.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.ActivityMixin;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.adaptor.PageTaskListener;
import com.draronia.android.apps.aiguang.fragment.AiguangFragment;
import com.draronia.android.apps.aiguang.mixin.PicMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.RefreshMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.Refreshable;
import com.draronia.android.apps.aiguang.types.DiscountSearchRange;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.Youhui;

import java.util.List;

public class FragmentBizListDiscount extends AiguangFragment implements AdapterView.OnItemClickListener,
        PageTaskListener<Youhui>, Refreshable {

    private ListView mListView;
    private TextView mEmptyView;
    private ViewGroup mRootView;
    private Place     mPlace;
    /**
     * Starts at the default range and is switched to nearby in onCreate only when the place is
     * ready. It is not saved in the bundle, so it is worked out again from the place on each
     * creation.
     */
    private DiscountSearchRange   mSearchRange = DiscountSearchRange.getDefault();
    private String    mLogFromPage;
    private ActivityMixin mPicMenuItemActivityMixin;
    private ActivityMixin mRefreshMenuItemActivityMixin;

    /**
     * The keys written here must match the ones onCreate reads and onSaveInstanceState writes,
     * because onCreate reads from whichever bundle it gets.
     */
    public static FragmentBizListDiscount newInstance(Place place,String log_from_page) {
        FragmentBizListDiscount f = new FragmentBizListDiscount();
        Bundle  args = new Bundle();
        args.putParcelable("com.draronia.android.intent.extra.place", place);
        args.putString("log_from_page",log_from_page);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On first creation there is no saved state, so the factory arguments are read instead.
        // After a restore, the saved bundle holds the same two keys.
        if(bundle == null){
            bundle = getArguments();
        }
        mPlace = bundle.getParcelable("com.draronia.android.intent.extra.place");
        mLogFromPage = bundle.getString("log_from_page");
        // mPlace must be non-null here; a missing place would throw before any view is built.
        if (mPlace.isReady()) {
            mSearchRange = DiscountSearchRange.getNearby();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("com.draronia.android.intent.extra.place", mPlace);
        bundle.putString("log_from_page", mLogFromPage);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached to the container, because the fragment returns it and
        // the framework adds it.
        mRootView =(ViewGroup) inflater.inflate(R.layout.fragment_new_discount_list, container,false);
        mListView = (ListView) mRootView.findViewById(R.id.list_view);
        mEmptyView = (TextView) mRootView.findViewById(R.id.empty);
        // The empty message stays hidden until onTaskComplete reports a total of zero.
        mEmptyView.setVisibility(View.GONE);
        setHasOptionsMenu(true);
        // refresh uses mListView and mEmptyView, so it must run after the findViewById calls
        // above.
        refresh();
        // The mixins are kept in fields so that onDestroyView removes exactly the instances added
        // here; each new view creation adds a fresh pair.
        mPicMenuItemActivityMixin = new PicMenuItemActivityMixin(mListView);
        addActivityMixin(mPicMenuItemActivityMixin);
        mRefreshMenuItemActivityMixin = new RefreshMenuItemActivityMixin(this);
        addActivityMixin(mRefreshMenuItemActivityMixin);
        if(Preference.getInstance().isFirstUseSearch()) {
            Env.getUiToolkit().dialogToConfirmShowPic(getActivity());
        }
        return mRootView;
    }
    

    @Override
    public void onDestroyView() {
        removeActivityMixin(mPicMenuItemActivityMixin);
        removeActivityMixin(mRefreshMenuItemActivityMixin);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's Youhui is read from its view tag. Rows whose tag is null are ignored.
        Youhui discount = (Youhui) view.getTag();
        if (discount != null) {
            boolean isOnlyOneDisountGoods;
            // An id of "0" opens the goods list for the discount's business; any other id, for
            // example "123", opens the detail screen for discount "123".
            if("0".equals(discount.getId())){
                isOnlyOneDisountGoods = false;
            }else{
                isOnlyOneDisountGoods = true;
            }
            if(isOnlyOneDisountGoods) {
                entryDiscountGoodsDetails(discount);
            }else {
                entryDiscountGoodsList(discount);
            }
        }
    }

    public void entryDiscountGoodsList(Youhui discount) {
        Intent intent = new Intent(getActivity(),ActivityGoodsListDiscount.class);
        intent.putExtra("biz", discount.getBiz());
        // Both entry methods pass the business, its name, its chain count and the place. Only the
        // detail path adds the discount id.
        intent.putExtra("com.draronia.android.intent.extra.biz__china_num", discount.getBiz().getChainCount());
        intent.putExtra("com.draronia.android.intent.extra.place", mPlace);
        intent.putExtra("com.draronia.android.intent.extra.biz_name", discount.getBiz().getName());
        startActivity(intent);
    }

    public void entryDiscountGoodsDetails(Youhui discount){
        Intent intent = new Intent(getActivity(),ActivityDetailDiscount.class);
        intent.putExtra("biz", discount.getBiz());
        intent.putExtra("com.draronia.android.intent.extra.biz_name", discount.getBiz().getName());
        intent.putExtra("com.draronia.android.intent.extra.biz__china_num", discount.getBiz().getChainCount());
        intent.putExtra("com.draronia.android.intent.extra.place", mPlace);
        intent.putExtra("com.draronia.android.intent.extra.discount_id",discount.getId());
        startActivity(intent);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.tuan_list, menu);
    }

    @Override
    public void onTaskComplete(final PageTaskListener<Youhui> listener, List<Youhui> result, int total, int currentPage,
            int totalPage, Object extra) {
        // Only a total of zero changes the screen. Any other total leaves the list as the adapter
        // filled it.
        if(total == 0){
            setEmptyView();
        }
    }

    @Override
    public void refresh() {
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // Each refresh builds a new adapter with the current place and range. It also undoes
        // setEmptyView by showing the list again.
        mListView.setAdapter(new AdapterBizListDiscount(getActivity(), this,mPlace,mSearchRange,mLogFromPage)); 
        mListView.setOnItemClickListener(this);
    }
      
    /**
     * Does the reverse of refresh: hides the list and shows a fixed "no discounts" text.
     */
    private void setEmptyView(){
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText("没有优惠");
    }
    
}
