package com.draronia.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A row of buttons of which one is pushed at a time. Pushing a button, by a tap or by
 * setPushedButtonIndex, tells the listener its index (0 for the first button).
 */
public class SegmentedButton extends LinearLayout {

	public interface OnClickListenerSegmentedButton {
		void onClick(int index);
	}

	private OnClickListenerSegmentedButton mListener;
	private int mSelectedIndex = -1;

	public SegmentedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void clearButtons() {
		removeAllViews();
		mSelectedIndex = -1;
	}

	public void addButtons(String... titles) {
		for (String title : titles) {
			final int index = getChildCount();
			Button button = new Button(getContext());
			button.setText(title);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setPushedButtonIndex(index);
				}
			});
			addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setOnClickListener(OnClickListenerSegmentedButton listener) {
		mListener = listener;
	}

	/**
	 * Fires the listener even when the button is already pushed.
	 */
	public void setPushedButtonIndex(int index) {
		mSelectedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
		if (mListener != null) {
			mListener.onClick(index);
		}
	}

	/**
	 * -1 while no button is pushed.
	 */
	public int getSelectedButtonIndex() {
		return mSelectedIndex;
	}
}
