/*
 * Supplies business rows for a list. ListViewUtils draws each Biz with the stored GPS coordinate
 * and place, except the shared BizSearchListAdapter.sFakeBiz marker, which becomes a button row
 * wired to mListener.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.widget.BaseListAdapter;

import java.util.List;

public class BizListInnerAdapter extends BaseListAdapter<Biz> {
	Activity mActivity;
	GpsCoord mCoord;
	View.OnClickListener mListener;
	Place mPlace;
	
	public BizListInnerAdapter(Activity activity, GpsCoord coord,
			View.OnClickListener listener, Place mPlace) {
		super(activity, null);
		this.mActivity = activity;
		this.mCoord = coord;
		this.mListener = listener;
		this.mPlace = mPlace;
	}
	
	public void appendBizs(List<Biz> bizs) {
		// Only adds; the caller must call notifyDataSetChanged to show the new rows.
		getList().addAll(bizs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;		
		Biz biz = (Biz) getItem(position);
		// Compares by identity with the shared marker object. This row is built fresh each time
		// instead of reusing convertView, and its tag marks it as the button row.
		if (biz == BizSearchListAdapter.sFakeBiz) {
			view = UIUtils.createButtonListItem(mActivity, parent,
					"添加商户", mListener, biz);
			view.setTag(BizSearchListAdapter.sFakeBiz);
		} else {
			view = ListViewUtils.getBizListItem(mActivity, convertView, parent,
					(Biz) getItem(position), mCoord,mPlace);
		}
		return view;
	}
}
