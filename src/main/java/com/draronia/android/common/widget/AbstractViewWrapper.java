/*
 * Wraps an existing view in a FrameLayout that takes over its slot in the parent, at the same
 * child index and with the same layout params, and holds the view as a full-size child.
 */
package com.draronia.android.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class AbstractViewWrapper extends FrameLayout {
	protected View mView;
	public AbstractViewWrapper(Context ctx, View v) {
		super(ctx);
		mView=v;
		setLayoutParams(mView.getLayoutParams());
		
		// take the wrapped view's place in its parent
		if (mView.getParent() != null)
		{
			ViewGroup vg = (ViewGroup)mView.getParent();
			int index=-1;
			for (int i=0; i<vg.getChildCount(); i++)
			{
				if (vg.getChildAt(i) == mView)
				{
					index=i;
					break;
				}
			}
			// The view has to leave its old parent before the addView at the end can make it this
			// frame's child.
			vg.removeViewAt(index);
			vg.addView(this, index);		
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		addView(mView, lp);
		
	}
	

	
	public View getWrappedView()
	{
		 return mView;
	}
	
	
	
	
}
