/*
 * Span that applies TextAppearanceSpan's drawing for appearance resource 0, then always strikes
 * the text through.
 */
package com.draronia.android.apps.aiguang.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

public class LineThroughSpan extends TextAppearanceSpan {

	public LineThroughSpan(Context context)
	{   
		super(context, 0);
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{   
		super.updateDrawState(ds);   
		ds.setStrikeThruText(true);
	}
}
