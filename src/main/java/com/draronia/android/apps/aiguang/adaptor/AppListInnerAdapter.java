/*
 * Supplies app rows for AppCommendedAdapter. New apps are added to the list held by
 * BaseListAdapter, and ListViewUtils builds each row view from the App at its position.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.apps.aiguang.types.App;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.common.widget.BaseListAdapter;

import java.util.List;

public class AppListInnerAdapter extends BaseListAdapter<App> {
	private Activity mActivity;

	public AppListInnerAdapter(Activity activity) {
		super(activity, null);
		this.mActivity = activity;
	}

	@Override
	public void appendList(List<App> applist) {
		// Only adds; the caller calls notifyDataSetChanged after appending so the new rows appear.
		getList().addAll(applist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ListViewUtils.getAppItemView(mActivity, convertView, parent,
				(App) getItem(position));
	}
}
