/*
 * Draws its span's text in black on top of the span's drawable, which is stretched to the text
 * bounds plus padding on every side. getSize reserves the padded width so the line leaves room for
 * what draw paints.
 */
package com.draronia.android.apps.aiguang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.draronia.android.apps.aiguang.Env;

public class LocationSpan extends ImageSpan {
	private static final int PADDING_HORIZONTAL = 10;
	private static final int PADDING_VERTICAL = 4;

	public LocationSpan(Context context, final int resourceId) {
		super(context, resourceId, ALIGN_BASELINE);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(text.toString(), start, end, bounds);
		
		Rect new_bounds = new Rect(bounds);
		new_bounds.bottom += Env.getDevice().dpi2px(PADDING_VERTICAL) * 2;
		new_bounds.right += Env.getDevice().dpi2px(PADDING_HORIZONTAL) * 2;
		
		Drawable b = getDrawable();
		b.setBounds(new_bounds);
		
		canvas.save();
		// Moves the drawable down to the line bottom, then up by the font descent and vertical
		// padding when baseline-aligned, which the constructor always requests.
		int transY = bottom - bounds.bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent + Env.getDevice().dpi2px(PADDING_VERTICAL);
        }
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
		
		canvas.save();
		paint.setColor(0xFF000000);
		canvas.drawText(text, start, end, x + Env.getDevice().dpi2px(PADDING_HORIZONTAL), y, paint);
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Rect bounds = new Rect();
		paint.getTextBounds(text.toString(), start, end, bounds);
		// Width example: text 40 px wide and a dpi2px(10) of 20 give 40 + 40 + 10 = 90; the extra
		// 10 is in plain pixels.
		return bounds.width() + Env.getDevice().dpi2px(PADDING_HORIZONTAL) * 2 + 10;
	}
}
