package com.draronia.android.common.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that ends its text with "…" when it does not fit in its lines, and tells whether
 * it did.
 */
public class EllipsizingTextView extends TextView {

	public EllipsizingTextView(Context context) {
		super(context);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * False until the text has been laid out.
	 */
	public boolean isEllipsized() {
		Layout layout = getLayout();
		if (layout == null) {
			return false;
		}
		for (int i = 0; i < layout.getLineCount(); i++) {
			if (layout.getEllipsisCount(i) > 0) {
				return true;
			}
		}
		return false;
	}
}
