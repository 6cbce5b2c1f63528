/*
 * Draws its wrapped view in grayscale by rendering the children into an off-screen bitmap sized to
 * this view, then drawing that bitmap through a zero-saturation color filter.
 */
package com.draronia.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

public class GrayscaledView extends AbstractViewWrapper {
	private Bitmap mBitmap;
	private ColorFilter mGrayScaleColorFilter;
	
	public GrayscaledView(Context ctx, View v ) {
		super(ctx, v);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		mGrayScaleColorFilter = new ColorMatrixColorFilter(cm);
		
	}
	
	@Override
    protected void dispatchDraw(Canvas canvas) {
		// draw children off-screen, then blit through the grayscale filter
		if (mBitmap == null) {
			return;
		}
		// Clearing to transparent stops the previous frame's pixels from showing where children no
		// longer draw.
		mBitmap.eraseColor(0);
		Canvas bmcanvas = new Canvas(mBitmap);
		super.dispatchDraw(bmcanvas);
       
        Paint p = new Paint();
        p.setColorFilter(mGrayScaleColorFilter);
        canvas.drawBitmap(mBitmap, 0, 0, p);
 
       
    }
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			
			// A new bitmap is made for each size change; zero width or height leaves it null, so
			// dispatchDraw draws nothing.
			mBitmap = (w > 0 && h > 0) ? Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888) : null;
	}

	

}
