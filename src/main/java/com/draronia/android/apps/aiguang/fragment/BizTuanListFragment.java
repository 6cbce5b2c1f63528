/*
 * Shows the Tuan list for one business id; tapping a row opens TuanDetailActivity for that item.
 * The id is passed to a constructor rather than stored in arguments, and only saved state carries
 * it across recreation. Mixins are added in onCreateView and removed in onDestroyView. The list is
 * filled in onActivityCreated, after the view exists.
 */
package com.draronia.android.apps.aiguang.fragment;

import android.content.Intent;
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
import com.draronia.android.apps.aiguang.activity.TuanDetailActivity;
import com.draronia.android.apps.aiguang.adaptor.BizTuanListAdapter;
import com.draronia.android.apps.aiguang.mixin.PicMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.RefreshMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.Refreshable;
import com.draronia.android.apps.aiguang.types.Tuan;

public class BizTuanListFragment extends AiguangFragment implements
		AdapterView.OnItemClickListener, Refreshable {
	private ListView mListView;
	private String mBid;
	private View mRootView;
	private ActivityMixin mRefreshMenuItemActivityMixin;
	private ActivityMixin mPicMenuItemActivityMixin;

	public BizTuanListFragment() {
	}

	/**
	 * The id is kept only in this field and is not put into arguments.
	 */
	public BizTuanListFragment(String bid) {
		this.mBid = bid;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// On first creation the bundle is null, so the id set by the constructor stays in place.
		// After recreation the id comes only from this saved value.
		if (bundle != null) {
			mBid = bundle.getString("com.draronia.android.intent.extra.biz_id");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putString("com.draronia.android.intent.extra.biz_id", mBid);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_list, null);
		mListView = (ListView) mRootView.findViewById(R.id.list_view);

		// The two mixins are held in fields so the same instances can be removed in onDestroyView.
		mPicMenuItemActivityMixin = new PicMenuItemActivityMixin(mListView);
		addActivityMixin(mPicMenuItemActivityMixin);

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
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		setHasOptionsMenu(true);
		// Runs after onCreateView, so mListView is already set when refresh uses it.
		refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object tag = view.getTag();
		if (tag == null) {
			return;
		}
		// Only rows tagged with a Tuan start the detail screen; other tags do nothing.
		if (tag instanceof Tuan) {
			Intent intent = new Intent(getActivity(), TuanDetailActivity.class);
			intent.putExtra("com.draronia.android.intent.extra.tuan", (Tuan) tag);
			// Goes through AiguangFragment's startActivity, so the configured transition is
			// applied.
			startActivity(intent);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.tuan_list, menu);
	}

	@Override
	public void refresh() {
		// A new adapter is built for mBid on each refresh, including refreshes triggered through
		// the Refreshable handed to the refresh mixin.
		mListView.setAdapter(new BizTuanListAdapter(getActivity(), mBid));
		mListView.setOnItemClickListener(this);
	}
}
