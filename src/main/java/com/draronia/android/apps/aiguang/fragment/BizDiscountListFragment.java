/*
 * Shows the discount list for one business id, with tapped rows opening discount details. The id
 * comes from newInstance's arguments on first creation and from saved state after recreation.
 * onCreateView builds the list and fills it, then registers two mixins with the host.
 * onDestroyView removes the same two instances again.
 */
package com.draronia.android.apps.aiguang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.ActivityMixin;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.mixin.PicMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.RefreshMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.Refreshable;
import com.draronia.android.apps.aiguang.modules.youhui.AdapterGoodsListDiscount;
import com.draronia.android.apps.aiguang.types.Youhui;

public class BizDiscountListFragment extends AiguangFragment implements
		AdapterView.OnItemClickListener, Refreshable {
	private ListView mListView;
	private String mBid;
	private View mRootView;
	private ActivityMixin mRefreshMenuItemActivityMixin;
	private ActivityMixin mPicMenuItemActivityMixin;

	public BizDiscountListFragment() {

	}

	public static BizDiscountListFragment newInstance(String bid) {
		BizDiscountListFragment f = new BizDiscountListFragment();
		Bundle args = new Bundle();
		// Same key that onCreate reads back and onSaveInstanceState writes.
		args.putString("com.draronia.android.intent.extra.biz_id", bid);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Saved state takes priority; on first creation the bundle is null, so the arguments set
		// by newInstance are used.
		if (bundle == null) {
			bundle = getArguments();
		}

		if (bundle != null) {
			mBid = bundle.getString("com.draronia.android.intent.extra.biz_id");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Persists the id so the saved-state branch in onCreate can restore it.
		bundle.putString("com.draronia.android.intent.extra.biz_id", mBid);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_list, null);
		mListView = (ListView) mRootView.findViewById(R.id.list_view);
		setHasOptionsMenu(true);
		// Must follow the findViewById call because refresh sets an adapter on mListView.
		refresh();

		mPicMenuItemActivityMixin = new PicMenuItemActivityMixin(mListView);
		// Each mixin instance is kept in a field so onDestroyView can remove exactly the object it
		// added.
		addActivityMixin(mPicMenuItemActivityMixin);
		
		// The fragment itself is handed over as the Refreshable, so refresh is reachable through
		// this mixin as well.
		mRefreshMenuItemActivityMixin = new RefreshMenuItemActivityMixin(this);
		addActivityMixin(mRefreshMenuItemActivityMixin);

		return mRootView;
	}

	@Override
	public void onDestroyView() {
		removeActivityMixin(mPicMenuItemActivityMixin);
		removeActivityMixin(mRefreshMenuItemActivityMixin);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object tag = view.getTag();
		// Rows without a tag are ignored; only Youhui tags lead anywhere.
		if (tag == null) {
			return;
		}
		if (tag instanceof Youhui) {
			Env.getController().viewDiscountDetail(this,
					((Youhui) tag).getId(), "biz_detail_discount");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.tuan_list, menu);
	}

	@Override
	public void refresh() {
		// Each call installs a fresh adapter built from the current activity and mBid, replacing
		// any previous list contents.
		mListView.setAdapter(new AdapterGoodsListDiscount(getActivity(), mBid));
		mListView.setOnItemClickListener(this);
	}
}
