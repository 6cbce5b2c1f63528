/*
 * Appends a pending row after a wrapped ListAdapter's items and loads more data when that row is
 * drawn. Drawing it starts an AppendTask that runs the subclass's cacheInBackground off the main
 * thread, whose result says whether more data remains. appendCachedData then merges the data on
 * the main thread, the pending view is dropped and the list refreshed. keepOnAppending decides
 * whether the extra row exists at all.
 */
package com.draronia.android.common.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.draronia.android.common.utils.UserTask;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EndlessAdapter extends AdapterWrapper {
	private View pendingView=null;
	private AtomicBoolean keepOnAppending=new AtomicBoolean(true);
	private int pendingResource=-1;
	private Context context;
	
	abstract protected boolean cacheInBackground() throws Exception;
	abstract protected void appendCachedData();

	
	public EndlessAdapter(Context context, ListAdapter wrapped,
							int pendingResource) {
		super(wrapped);
		this.context=context;
		this.pendingResource=pendingResource;
	}
	
	public EndlessAdapter(ListAdapter wrapped) {
		super(wrapped);				
	}
	
	@Override
	public int getCount() {
		if (keepOnAppending.get()) {
			return(super.getCount() + 1);  // one more for "pending"
		}
		
		return(super.getCount());
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type -1 is the type ListView ignores for recycling, so the pending row is never reused
		// as an item row or given one.
		return((position == getWrappedAdapter().getCount()) ? -1 : super.getItemViewType(position));
	}

	@Override
	public int getViewTypeCount() {
		return(super.getViewTypeCount() + 1);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		if (position == super.getCount() && keepOnAppending.get()) {
			// pendingView stays set until the task finishes, so redrawing the pending row during a
			// load does not start a second task.
			if (pendingView == null) {
				pendingView = getPendingView(parent);
				new AppendTask().execute();	
			}
			
			result = pendingView;
		}
		else {
			result = super.getView(position, convertView, parent);
		}
		return(result);
	}
	
	/**
	 * Starts a load without the pending row being drawn and returns whether more data was expected
	 * when called; the task's result arrives later.
	 */
	public boolean getMoreData()
	{
		if (keepOnAppending.get()) {
			new AppendTask().execute();	
		}
		return keepOnAppending.get();
	}
	
	protected boolean onException(View pendingView, Exception e) {
		Log.e("EndlessAdapter", "Exception in cacheInBackground()", e);
		return(false);
	}
	protected View getPendingView(ViewGroup parent) {
		if (context == null) {
			throw new RuntimeException("You must either override getPendingView() or supply a pending View resource via the constructor");
		}
		
		LayoutInflater inflater=
			(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return(inflater.inflate(pendingResource, parent, false));
	}
	
	protected Context getContext() {
		return(context);
	}
	
	class AppendTask extends UserTask<Void , Void, Exception> {
		private boolean more;

		@Override
		protected Exception doInBackground(Void... params) {
			Exception result = null;
			
			try {
				more = cacheInBackground();
			}
			catch (Exception e) {
				result = e;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Exception e) {
			if (e == null) {
				keepOnAppending.set(more);
				appendCachedData();	
			}
			else {
				// After a failed load the pending row stays only if onException returns true; the
				// default logs and returns false, which ends appending.
				keepOnAppending.set(onException(pendingView, e));
			}
			
			pendingView = null;
			notifyDataSetChanged();
		}
		
	}
}
