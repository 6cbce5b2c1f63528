package com.draronia.android.apps.aiguang.maps;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.baidu.mapapi.OverlayItem;

public class BalloonOverlayView extends FrameLayout {
	private LinearLayout mLayout;

	private TextView mTitle;

	private TextView mSnippet;

	/**
	 * Create a new BalloonOverlayView.
	 * 
	 * @param context - The activity context.
	 * @param balloonBottomOffset - The bottom padding (in pixels) to be applied
	 *            when rendering this view.
	 */
	public BalloonOverlayView(final Context context, final int balloonBottomOffset) {
		super(context);
		setPadding(10, 0, 10, balloonBottomOffset);

		mLayout = new LinearLayout(context);
		mLayout.setVisibility(VISIBLE);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.panel_balloon, mLayout);

		mTitle = (TextView) v.findViewById(R.id.balloon_item_title);
		mSnippet = (TextView) v.findViewById(R.id.balloon_item_snippet);

		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(mLayout, params);
	}

	/**
	 * Sets the view data from a given overlay item.
	 * 
	 * @param item - The overlay item containing the relevant view data (title
	 *            and snippet).
	 */
	public void setData(final OverlayItem item) {
		mLayout.setVisibility(VISIBLE);
		if (item.getTitle() != null) {
			mTitle.setVisibility(VISIBLE);
			mTitle.setText(item.getTitle());
		} else {
			mTitle.setVisibility(GONE);
		}

		if (item.getSnippet() != null) {
			mSnippet.setVisibility(VISIBLE);
			mSnippet.setText(item.getSnippet());
		} else {
			mSnippet.setVisibility(GONE);
		}
	}
}
