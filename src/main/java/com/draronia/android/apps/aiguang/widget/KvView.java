/*
 * Shows one key/value entry from a KeyValue in the list_extras_item layout and registers itself as
 * that KeyValue's listener, so update can be called back with new data. On the first layout pass
 * it picks a fold state from the measured line count, then unregisters so this runs once. update
 * rewrites the key, the value limited to the KeyValue's max line count, and the arrow, then
 * requests layout.
 */
package com.draronia.android.apps.aiguang.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.types.KeyValue;
import com.draronia.android.apps.aiguang.util.TextViewUtils;

public class KvView extends FrameLayout implements KeyValue.KvListener {
	public static final String RECOMMENDED_DISHES = "推荐菜";
	public static final String TRAFFIC = "交通";

	private KeyValue mKv;

	public KvView(Context context, KeyValue kv) {
		super(context, null);

		setContentView(R.layout.list_extras_item);
		mKv = kv;
		mKv.setListener(this);

		final TextView tv = (TextView) findViewById(R.id.value);
		ViewTreeObserver vto = tv.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Log.d("temp", "listener:" + tv.getLineCount());
						// fold state: 0 = folded, 1 = unfolded, 2 = no folding needed
						if (tv.getLineCount() > 7
								&& !RECOMMENDED_DISHES.equals(getKey())) {
							// More than 7 lines folds the entry unless the key is
							// RECOMMENDED_DISHES, which never folds; e.g. 9 lines of traffic text
							// gives state 0, 5 lines gives state 2.
							setFoldState(0);
						} else {
							setFoldState(2);
						}
						// Removed after the first run so later layout passes do not set the fold
						// state again.
						tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			);

		update(mKv);
	}

	private void setContentView(int resId) {
		View view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null);
		addView(view);
	}

	public void refreshKeyValue() {
		mKv.updateFoldState();
	}

	@Override
	public void update(KeyValue keyValue) {
		mKv = keyValue;
		setViewText();
		setViewArrowImg();
		requestLayout();
	}

	private void setViewArrowImg() {
		ImageView arrow = (ImageView) findViewById(R.id.arrow);
		// State 2 hides the arrow, 1 shows the up arrow, and any other value shows the down arrow.
		if (getFoldState() == 2) {
			arrow.setVisibility(View.GONE);
		} else if (getFoldState() == 1) {
			arrow.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.icon_arrow_up);
		} else {
			arrow.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.icon_arrow_down);
		}
	}

	private void setViewText() {
		TextView key_tv = (TextView) findViewById(R.id.key);
		key_tv.setText(getKey());

		TextView value_tv = (TextView) findViewById(R.id.value);
		value_tv.setMaxLines(getMaxLineCount());
		// Traffic values are colored 41, 159, 229 from the start up to the first ':'.
		if (TRAFFIC.equals(mKv.getKey())) {
			String valueString = mKv.getValue();
			SpannableStringBuilder style = TextViewUtils.getColorSpannableString(
					valueString, 0, valueString.indexOf(':'), 41, 159, 229);
			value_tv.setText(style);
		} else {
			value_tv.setText(getValue());
		}
		value_tv.requestLayout();
	}

	private int getMaxLineCount() {
		return mKv.getMaxLineCount();
	}

	private void setFoldState(int state) {
		mKv.setFoldState(state);
	}

	private int getFoldState() {
		return mKv.getFoldState();
	}

	private String getKey() {
		return mKv.getKey();
	}

	private String getValue() {
		return mKv.getValue();
	}
}
