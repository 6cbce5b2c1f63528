/*
 * Hosts four favorites tabs behind a segmented button and creates each tab's fragment the first
 * time its button is clicked. For each tab, mTabMaps holds the fragment and the FrameLayout it
 * lives in, keyed by button index 0 to 3. onClick builds a container whose id is the tab's view id
 * and adds the fragment there, then shows only that container, makes only that fragment's menu
 * visible and asks the fragment to reload through OnResumeLogically. onResume repeats the reload
 * for the selected tab, and a fav.edit broadcast switches to the place tab and sends add_place so
 * that tab enters edit mode.
 */
package com.draronia.android.apps.aiguang.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangFragmentActivity;
import com.draronia.android.apps.aiguang.fragment.AiguangFragment;
import com.draronia.android.common.widget.SegmentedButton;

import java.util.HashMap;

public class FavoritesActivity extends AiguangFragmentActivity implements
        SegmentedButton.OnClickListenerSegmentedButton {

	private SegmentedButton mSegmentedButton;

	/**
	 * Per-tab state; both fields stay null until that tab is first clicked.
	 */
	private static class TabInfo {
		public FrameLayout mContent;
		public Fragment mFragment;
	}
	
	/**
	 * Implemented by tab fragments that reload their data whenever this activity shows them.
	 */
	public interface OnResumeLogically {
	    
	    void onResumeLogically();
	}
	
	private BroadcastReceiver mChangeToEditStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Index 1 is the place tab in initTabsFragmentAt.
            mSegmentedButton.setPushedButtonIndex(1);
            Intent intent1 = new Intent("com.draronia.android.intent.action.bc.add_place");
            // FavoritePlaceListFragment's editing receiver listens for this action and puts its
            // list into edit mode.
            sendBroadcast(intent1);
        }
    };

	private HashMap<Integer, TabInfo> mTabMaps = new HashMap<Integer, TabInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);

		// All four indexes are filled before any click, so lookups for 0 to 3 always find a
		// TabInfo; other indexes have no entry.
		mTabMaps.put(0, new TabInfo());
		mTabMaps.put(1, new TabInfo());
		mTabMaps.put(2, new TabInfo());
		mTabMaps.put(3, new TabInfo());
		mSegmentedButton = (SegmentedButton) findViewById(R.id.favorites_segmented);
		mSegmentedButton.clearButtons();
		mSegmentedButton.addButtons("商户", "关注地", "优惠券", "团购");
		mSegmentedButton.setOnClickListener(this);
		mSegmentedButton.setPushedButtonIndex(0);
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mChangeToEditStateReceiver, new IntentFilter("com.draronia.android.intent.action.bc.fav.edit"));
	}

	@Override
	protected void onDestroy() {
	    unregisterReceiver(mChangeToEditStateReceiver);
	    super.onDestroy();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    Log.d("temp", "Fav Activity onResume");
	    // Tab fragments reload only through this call, so returning to the activity reloads the
	    // visible tab.
	    int index = mSegmentedButton.getSelectedButtonIndex();
	    onResumeLogically(index);
	}

	/**
	 * On click.
	 * 
	 * @param checkedId
	 *            button id
	 */
	@Override
	public void onClick(int checkedId) {
		Log.d("temp", "onClick");
	    // Button order and view ids do not line up by name: index 1 maps to fragment_fav_place and
	    // index 2 to fragment_fav_discount.
	    int viewId = getViewIdAssociatedWith(checkedId);
		FrameLayout container = getTabsContainerAtIndex(checkedId);
		// A null container means this tab was never opened, so its fragment and container are
		// created now and are reused on later clicks.
		if (container == null) {
			initTabsFragmentAt(checkedId);
			container = initActivityContainerWith(viewId);
			setTabsContnierAt(checkedId, container);

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(viewId, getTabsFragment(checkedId));
			// commit runs asynchronously, so the fragment may not be attached yet when
			// onResumeLogically is called below; the fragments check getActivity for this.
			ft.commit();
		}

		showFragmentBy(viewId);
		setFragmentMenu(checkedId);
		onResumeLogically(checkedId);
	}

	private void onResumeLogically(int index) {
        // A tab whose fragment was never created gives null here, and instanceof is false for
        // null, so nothing is called.
        if (getTabsFragment(index) instanceof OnResumeLogically) {
            ((OnResumeLogically) getTabsFragment(index)).onResumeLogically();
        }
	}

	private void changeActivityRightBtn(int checkedId) {
		Fragment fragment = getTabsFragment(checkedId);
		if (fragment != null && fragment instanceof AiguangFragment) {
			AiguangFragment.ActionInfo actionInfo = ((AiguangFragment) fragment).getActionInfo();
			if (actionInfo != null) {
				setRightButton(actionInfo.getName(), actionInfo.getListener());
			} else {
				hideRightButton();
			}
		}
	}

	private void setFragmentMenu(int checkedId) {
		// Walks every tab index and skips tabs without a fragment, so only the checked tab's
		// fragment adds items to the options menu.
		int[] radio_id_list = { 0, 1, 2, 3 };
		for (int radio_id : radio_id_list) {
			Fragment f = mTabMaps.get(radio_id).mFragment;
			if (f != null) {
				f.setMenuVisibility(radio_id == checkedId);
			}
		}
	}

	private void showFragmentBy(int viewId) {
		int[] id_list = { R.id.fragment_fav_biz, R.id.fragment_fav_discount, R.id.fragment_fav_place,
				R.id.fragment_fav_tuan };
		// Containers that have not been created yet are not found, hence the null check; the
		// others are hidden before the chosen one is shown.
		for (int hide_id : id_list) {
			View v = findViewById(hide_id);
			if (v != null) {
				v.setVisibility(View.INVISIBLE);
			}
		}

		View v = findViewById(viewId);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inits the tabs fragment at.
	 * 
	 * @param index
	 *            the index
	 */
	private void initTabsFragmentAt(int index) {
		Fragment newFragment = null;
		switch (index) {
		case 0:
			newFragment = new FavoriteBizListFragment();
			break;
		case 1:
			newFragment = new FavoritePlaceListFragment();
			break;
		case 2:
			newFragment = new FavoriteDiscountListFragment();
			break;
		case 3:
			newFragment = new FavoriteTuanListFragment();
			break;
		// Any other index stores a null fragment.
		default:
			break;
		}
		setTabsFragment(index, newFragment);
	}

	private FrameLayout initActivityContainerWith(int viewId) {
		final FrameLayout container = new FrameLayout(this);
		// The container takes the tab's view id so that onClick's transaction can add the fragment
		// into it and showFragmentBy can find it.
		container.setId(viewId);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		((ViewGroup) findViewById(R.id.fragment_container)).addView(container);
		return container;
	}

	/**
	 * Gets the tabs container at index.
	 * 
	 * @param index
	 *            the index
	 * @return the tabs container at
	 */
	private FrameLayout getTabsContainerAtIndex(int index) {
		// Null until setTabsContnierAt runs, which is how onClick tells a tab's first opening.
		return mTabMaps.get(index).mContent;
	}

	private void setTabsContnierAt(int index, FrameLayout container) {
		mTabMaps.get(index).mContent = container;
	}

	/**
	 * Sets the tabs fragment.
	 * 
	 * @param index
	 *            the index
	 * @param fragment
	 *            the fragment
	 */
	private void setTabsFragment(int index, Fragment fragment) {
		mTabMaps.get(index).mFragment = fragment;
	}

	/**
	 * Gets the tabs fragment.
	 * 
	 * @param index
	 *            the index
	 * @return the tabs fragment
	 */
	private Fragment getTabsFragment(int index) {
		return mTabMaps.get(index).mFragment;
	}

	/**
	 * Gets the view id.
	 * 
	 * @param checkedId
	 *            the checked id
	 * @return the view id
	 */
	private int getViewIdAssociatedWith(int checkedId) {
		int id = 0;
		switch (checkedId) {
		case 0:
			id = R.id.fragment_fav_biz;
			break;
		case 1:
			id = R.id.fragment_fav_place;
			break;
		case 2:
			id = R.id.fragment_fav_discount;
			break;
		case 3:
			id = R.id.fragment_fav_tuan;
			break;
		// Any other index returns 0.
		default:
			break;
		}
		return id;
	}
}
