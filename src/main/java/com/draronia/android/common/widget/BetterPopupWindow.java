package com.draronia.android.common.widget;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup tied to an anchor view. Subclasses build the content in onCreate(), which runs from the
 * constructor, so getRoot() can be measured before the popup is shown.
 */
public class BetterPopupWindow {
	protected final View anchor;
	private final PopupWindow window;
	private View root;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		// a background is needed for a touch outside the popup to dismiss it
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		onCreate();
	}

	protected void onCreate() {
	}

	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}

	public View getRoot() {
		return root;
	}

	/**
	 * Shows the popup above the anchor when there is room for it there, otherwise below.
	 * xOffset is the left edge on the screen; yOffset moves the popup down.
	 */
	public void showLikeQuickAction(int xOffset, int yOffset) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		root.measure(unspecified, unspecified);
		int rootHeight = root.getMeasuredHeight();

		int y = anchorRect.top > rootHeight ? anchorRect.top - rootHeight : anchorRect.bottom;
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, y + yOffset);
	}

	public void dismiss() {
		window.dismiss();
	}
}
