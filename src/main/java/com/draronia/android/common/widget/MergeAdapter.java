package com.draronia.android.common.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins single views and adapters, in the order they were added, into one list. Each adapter's
 * view types are shifted past those of the adapters before it; single views are never recycled.
 * Add every piece before the adapter is set on a list.
 */
public class MergeAdapter extends BaseAdapter {
	private List<ListAdapter> pieces=new ArrayList<ListAdapter>();

	private DataSetObserver observer=new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public MergeAdapter() {
	}

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
	}

	public void addView(View view) {
		addView(view, true);
	}

	public void addView(View view, boolean enabled) {
		pieces.add(new ViewAdapter(view, enabled));
	}

	@Override
	public int getCount() {
		int total=0;
		for (ListAdapter piece : pieces) {
			total+=piece.getCount();
		}
		return(total);
	}

	@Override
	public Object getItem(int position) {
		for (ListAdapter piece : pieces) {
			int size=piece.getCount();
			if (position < size) {
				return(piece.getItem(position));
			}
			position-=size;
		}
		return(null);
	}

	@Override
	public long getItemId(int position) {
		return(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter piece : pieces) {
			int size=piece.getCount();
			if (position < size) {
				return(piece.getView(position, convertView, parent));
			}
			position-=size;
		}
		return(null);
	}

	@Override
	public int getViewTypeCount() {
		int total=0;
		for (ListAdapter piece : pieces) {
			if (!(piece instanceof ViewAdapter)) {
				total+=piece.getViewTypeCount();
			}
		}
		return(Math.max(total, 1));	// a list needs at least one type
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset=0;
		for (ListAdapter piece : pieces) {
			int size=piece.getCount();
			if (position < size) {
				int type=piece.getItemViewType(position);
				// negative types (IGNORE_ITEM_VIEW_TYPE) are passed on as they are
				return(type < 0 ? type : typeOffset + type);
			}
			position-=size;
			if (!(piece instanceof ViewAdapter)) {
				typeOffset+=piece.getViewTypeCount();
			}
		}
		return(IGNORE_ITEM_VIEW_TYPE);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return(false);
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter piece : pieces) {
			int size=piece.getCount();
			if (position < size) {
				return(piece.isEnabled(position));
			}
			position-=size;
		}
		return(false);
	}

	/**
	 * One view as a one-row adapter. The row is never recycled, so it always shows this view.
	 */
	private static class ViewAdapter extends BaseAdapter {
		private View view;
		private boolean enabled;

		ViewAdapter(View view, boolean enabled) {
			this.view=view;
			this.enabled=enabled;
		}

		public int getCount() {
			return(1);
		}

		public Object getItem(int position) {
			return(view);
		}

		public long getItemId(int position) {
			return(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return(view);
		}

		@Override
		public int getItemViewType(int position) {
			return(IGNORE_ITEM_VIEW_TYPE);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return(enabled);
		}

		@Override
		public boolean isEnabled(int position) {
			return(enabled);
		}
	}
}
