/*
 * Provides the balloon view for business search results. It discards the layout its parent
 * inflated and shows a my_panel_balloon layout instead. setData does not read the item's title or
 * snippet. It asks the owning SearchBizOverlay for the Biz mapped to the tapped item and fills in
 * the name, rating, average price and special text.
 */
package com.draronia.android.apps.aiguang.maps;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.widget.MulticolorRatingBar;
import com.baidu.mapapi.OverlayItem;

public class MyBalloonOverlayView extends BalloonOverlayView {
	/**
	 * The overlay that maps items to Biz data. When it is null, setData only shows a toast.
	 */
	private SearchBizOverlay mSearchBizOverlay;
	/**
	 * This is separate from the parent's private layout field, which still refers to the view
	 * removed in the constructor.
	 */
	private LinearLayout mLayout;

	/**
	 * Create a new MyBalloonOverlayView.
	 * 
	 * @param context - The activity context.
	 * @param balloonBottomOffset - The bottom padding (in pixels) to be applied
	 *            when rendering this view.
	 */
	public MyBalloonOverlayView(final Context context, final int balloonBottomOffset, final SearchBizOverlay searchBizOverlay) {
		super(context, balloonBottomOffset);
		this.mSearchBizOverlay = searchBizOverlay;
		// Index 0 is the layout the parent constructor added. Removing it leaves only this class's
		// layout visible.
		if (getChildCount() > 0) {
			removeViewAt(0);
		}

		setPadding(10, 0, 10, balloonBottomOffset);

		mLayout = new LinearLayout(context);
		mLayout.setVisibility(VISIBLE);
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_panel_balloon, mLayout);

		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(mLayout, params);
	}

	@Override
	public void setData(final OverlayItem item) {
		if (mSearchBizOverlay != null) {
			if (mLayout != null) {
				// 获取商户数据
				final Biz biz = mSearchBizOverlay.getBizData(item);
				// An item without a Biz entry leaves the views showing whatever the previous
				// balloon set.
				if (biz != null) {
					if (!TextUtils.isEmpty(biz.getName())) {
						((TextView) mLayout.findViewById(R.id.title)).setText(biz.getName());
					} else {
						((TextView) mLayout.findViewById(R.id.title)).setText("");
					}
					((MulticolorRatingBar) mLayout.findViewById(R.id.rate_bar)).setRating((float) biz.getRating());
					final TextView price_tv = ((TextView) mLayout.findViewById(R.id.price));
					// With a price of "35", the view reads "人均35元". With no price, the price view
					// is hidden.
					if (!TextUtils.isEmpty(biz.getPrice())) {
						price_tv.setVisibility(View.VISIBLE);
						price_tv.setText("人均" + biz.getPrice() + "元");
					} else {
						price_tv.setVisibility(View.GONE);
					}
					// An empty special text clears the view, so text from an earlier balloon does
					// not remain.
					if (!TextUtils.isEmpty(biz.getSpecial())) {
						((TextView) mLayout.findViewById(R.id.rang)).setText(biz.getSpecial());
					} else {
						((TextView) mLayout.findViewById(R.id.rang)).setText("");
					}
				}
			}
		} else {
			Env.getUiToolkit().showToast("没有对应的商户数据数据");
		}

	}

}
