package com.draronia.android.common.widget;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list; subclasses only build the rows. A null list starts out empty.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Activity mActivity;
	private List<T> mList;

	public BaseListAdapter(Activity activity, List<T> list) {
		mActivity = activity;
		setList(list);
	}

	public BaseListAdapter(List<T> list) {
		this(null, list);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		return mList;
	}

	/**
	 * Does not notify; the caller does.
	 */
	public void setList(List<T> list) {
		mList = list != null ? list : new ArrayList<T>();
	}

	public void appendList(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * An item that is not in the list is ignored, so one item can be removed from several
	 * adapters.
	 */
	public void remove(T item) {
		if (mList.remove(item)) {
			notifyDataSetChanged();
		}
	}
}
