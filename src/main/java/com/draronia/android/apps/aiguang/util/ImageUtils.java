/*
 * Reshapes bitmaps toward a 4:3 frame. bmpDeal asks isLargeBmp whether the pixel area reaches
 * 120000. Large images are scaled to the fixed 400x300 target, and smaller ones are stretched in
 * width only.
 */
package com.draronia.android.apps.aiguang.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtils {

	private static final int STANDAR_HEIGHT = 300;
	private static final int STANDAR_WIDTH = 400;

	/**
	 * Large means an area of at least 120000, which is 400 times 300. A 400x300 image is large and
	 * a 399x300 one is not. A null bitmap counts as not large.
	 */
	public static boolean isLargeBmp(Bitmap imageBitMap) {
		boolean isLarge = false;
		if (imageBitMap != null) {
			int imageArea = imageBitMap.getWidth() * imageBitMap.getHeight();
			final int standarArea = 120000;
			if (imageArea >= standarArea) {
				isLarge = true;
			}
		}
		return isLarge;
	}

	/**
	 * Returns the constant 60 and does not read the bitmap.
	 */
	public static int getQuality(Bitmap imageBitMap) {
		return 60;
	}

	/**
	 * Expects a non-null bitmap, since each branch reads its width and height.
	 */
	public static Bitmap bmpDeal(Bitmap imageBitMap) {
		Bitmap retBitMap = null;
		if (isLargeBmp(imageBitMap)) {
			retBitMap = get43LargerBmp(imageBitMap);
		} else {
			retBitMap = get43SmallerBmp(imageBitMap);
		}
		return retBitMap;
	}

	private static Bitmap get43LargerBmp(Bitmap imageBitMap) {
		int newWidth = STANDAR_WIDTH;
		int newHeight = STANDAR_HEIGHT;
		// Each axis scales on its own, so the aspect ratio is not kept. For example, a 1600x900
		// source scales by 0.25 horizontally and about 0.333 vertically.
		float scaleWidth = ((float) newWidth) / imageBitMap.getWidth();
		float scaleHeight = ((float) newHeight) / imageBitMap.getHeight();
		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(imageBitMap, 0, 0,
				imageBitMap.getWidth(), imageBitMap.getHeight(), m, true);
		return resizedBitmap;
	}

	private static Bitmap get43SmallerBmp(Bitmap imageBitmap) {
		int w = imageBitmap.getWidth(); // 得到图片的宽，高
		int h = imageBitmap.getHeight();
		// Height stays the same and width becomes 4/3 of the height. A 200x200 image gets
		// scaleWidth 800/600, about 1.33, which gives roughly 267x200.
		float scaleWidth = (float) (h * 4) / (3 * w);
		float scaleHeight = 1;
		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(imageBitmap, 0, 0,
				imageBitmap.getWidth(), imageBitmap.getHeight(), m, true);
		return resizedBitmap;
	}
}
