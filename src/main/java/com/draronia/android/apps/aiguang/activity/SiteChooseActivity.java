/*
 * Lets the user pick a place in the current city and returns it to the caller as an activity
 * result. onCreate builds one ListView from a MergeAdapter stacked in this order: a switch-city
 * section with the current city row, an optional followed-places section, then the city's hot
 * places. Tapping the city row opens the city switcher. Tapping a place row either expands the
 * followed list or finishes with that place. The followed-places adapter is kept in a field so a
 * later tap can swap its list in place.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.adaptor.SiteChooseListAdapter;
import com.draronia.android.apps.aiguang.types.City;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.widget.MergeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SiteChooseActivity extends AiguangActivity implements
	AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;

	/**
	 * Set only when the current city has followed places; addAllFavPlace reuses it to show the
	 * full list.
	 */
	private SiteChooseListAdapter mFavChoooseListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// Must be found before resetListView, which passes it to every section and row builder.
		mListView = (ListView) this.findViewById(R.id.list_view);
		resetListView();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("com.draronia.android.intent.action.switch_city");
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Expects each place row's view to carry its Place as the tag.
		Place place = (Place) view.getTag();
		// The address "更多" marks the expand row that addFavPlace appends, so tapping it expands
		// the list instead of returning a result.
		if ("更多".equals(place.getAddress())) {
			addAllFavPlace();
		} else {
			Intent intent = new Intent();
			// The chosen Place is returned under the place extra with RESULT_OK.
			intent.putExtra("com.draronia.android.intent.extra.place", place);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void resetListView() {
		MergeAdapter adapter = new MergeAdapter();
		// 切换城市
		adapter.addView(ListViewUtils.createSectionListItem(this, mListView, "切换城市"));
		City city = Preference.getInstance().getCity();
		View view = createCityListItem(city);
		// This row handles its own click through onClick, which starts the switch-city action.
		view.setOnClickListener(this);
		adapter.addView(view);
		// 关注的地方
		addFavPlace(adapter);
		// 热门地点
		adapter.addView(ListViewUtils.createSectionListItem(this, mListView, "热门地点"));
		addHotPlace(adapter);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	private void addHotPlace(MergeAdapter adapter) {
		City city = Preference.getInstance().getCity();
		SiteChooseListAdapter llda = new SiteChooseListAdapter(this, city.getExtendHotPlaceList());
		adapter.addAdapter(llda);
	}

	private void addFavPlace(MergeAdapter adapter) {

		List<Place> place_list = Env.getDataProvider().getPlaceList(Preference.getInstance().getCity().getName());
		if (!ArrayUtils.isEmpty(place_list)) {
			adapter.addView(ListViewUtils.createSectionListItem(this, mListView, "关注地"));
			List<Place> added_place_list = new ArrayList<Place>();
			// At most two followed places are shown at first. With five, the rows are places 0 and
			// 1 plus an expand row, three in all; with exactly two, no expand row is added.
			int length = Math.min(place_list.size(), 2);
			for (int i = 0; i < length; i++)
				added_place_list.add(place_list.get(i));

			if (place_list.size() > 2) {
				Place p = new Place();
				p.setCity("不为空就行");
				p.setAddress("更多");
				added_place_list.add(p);
			}
			mFavChoooseListAdapter = new SiteChooseListAdapter(SiteChooseActivity.this, added_place_list);
			adapter.addAdapter(mFavChoooseListAdapter);
		}
	}

	private void addAllFavPlace() {
		List<Place> place_list = Env.getDataProvider().getPlaceList(Preference.getInstance().getCity().getName());
		// Replaces the shortened list with every followed place, which also drops the expand row,
		// and notifies the adapter so the merged list redraws.
		mFavChoooseListAdapter.setList(place_list);
		mFavChoooseListAdapter.notifyDataSetChanged();
	}

	private View createCityListItem(City city) {
		return ListViewUtils.createTextArrowListItem(this, mListView, city.getName(),
				city);
	}
}
