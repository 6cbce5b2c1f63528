/*
 * Decorates a BaseListAdapter so each row sits in a frame with a delete icon at its right edge.
 * beginEdit and commitEdit flip an editing flag and refresh the list. getView passes that flag to
 * each row wrapper, which shows the icon only while editing and only for items the DeleteListener
 * accepts. A tap on the icon calls onDelete with the row's item.
 */
package com.draronia.android.common.widget;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;

public class DeletableAdapter <T> extends AdapterWrapper {

	/**
	 * Row frame that pairs the wrapped row view with a delete icon; updateView runs after each
	 * change to the flag or item so the icon's visibility stays in step.
	 */
	private static class DeletableViewWrapper <T> extends AbstractViewWrapper {
		private ImageView mDeleteView;
		private boolean mIsEditing;
		DeleteListener<T> mDeleteListener;
		T mObject;

		public DeletableViewWrapper(Context ctx, View v, T obj, DeleteListener<T> listener ) {
			super(ctx, v);
			mObject=obj;
			mDeleteListener = listener;
			mDeleteView = new ImageView(ctx);
			mDeleteView.setImageResource(R.drawable.ic_btn_delete);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			  lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			  lp.rightMargin = Env.getDevice().dpi2px(15);
			  addView(mDeleteView, lp);
			  updateView();
			
		}
		
		 public void setIsEditing(boolean isEditing) {
			 mIsEditing = isEditing;
			updateView();
			mDeleteView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mDeleteListener != null) {
						mDeleteListener.onDelete(mObject);
					}

				}
			});
			
		}
		 
		public void setObject(T obj)  {
			mObject = obj;
			updateView();
			
		}
		
		private void updateView(){
			mDeleteView.setVisibility(mIsEditing && mDeleteListener != null && mDeleteListener.isDeletable(mObject) ? 
					View.VISIBLE : View.GONE);
			Log.d("temp", "mIsEditing = "+mIsEditing + "mDeleteListener.isDeletable(mObject) = "+(mDeleteListener != null && mDeleteListener.isDeletable(mObject)));
			
		}

	}
	
	 public interface DeleteListener<T> {
		boolean isDeletable(T object);
		void onDelete(T object);
	}
	 
	private BaseListAdapter<T> mWrappedAdapter;
	private boolean mIsEditing;
	private DeleteListener<T> mDeleteListener;


	public DeletableAdapter(BaseListAdapter<T> wrapped, DeleteListener<T> listener) {
		super(wrapped);
		mWrappedAdapter = wrapped;
		mDeleteListener = listener;
	}

	public boolean isEditing() {
		return mIsEditing;
	}

	public void beginEdit() {
		mIsEditing=true;
		notifyDataSetChanged();
	}

	public void commitEdit() {
		
		mIsEditing = false;
		
		notifyDataSetChanged();
	}
	
	public void remove(T obj){
		mWrappedAdapter.remove(obj);
	}
	

	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row arrives as the wrapper, so the inner view is unwrapped and offered to the
		// wrapped adapter for reuse.
		View wrapped_view=null;
		if (convertView != null && convertView instanceof DeletableViewWrapper) 
			wrapped_view = ((DeletableViewWrapper<T>)convertView).getWrappedView();
		
		
		View new_wrapped_view = super.getView(position, wrapped_view, parent);
		// A new wrapper is built whenever the wrapped adapter did not reuse the inner view,
		// including the first time a row is drawn.
		if (wrapped_view != new_wrapped_view) {
			convertView = new DeletableViewWrapper<T>(parent.getContext(), new_wrapped_view, (T)mWrappedAdapter.getItem(position), mDeleteListener);
		}
		
		// The item handed to the delete listener is taken from the inner view's tag, so the
		// wrapped adapter is expected to tag each row view with its item.
		if (convertView instanceof DeletableViewWrapper) {
			((DeletableViewWrapper<T>)convertView).setIsEditing(mIsEditing);
			((DeletableViewWrapper<T>)convertView).setTag(new_wrapped_view.getTag());
			((DeletableViewWrapper<T>)convertView).setObject((T) new_wrapped_view.getTag());
		}
		// Clickable rows consume their own touches, so list item clicks do not fire while editing.
		convertView.setClickable(mIsEditing);
		return convertView;
	}

	
}
