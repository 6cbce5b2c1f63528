/*
 * Shows one rating with three stacked RatingBars, one per color band, added from layouts in
 * onFinishInflate. updateRateBars picks the band for mRating, gives only that bar the rating and
 * brings it to the front of the frame. setRating zeroes all three first so the bars behind hold no
 * old value, and the shared change listener sends user changes through the same path once the view
 * is not an indicator.
 */
package com.draronia.android.apps.aiguang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.draronia.android.ablife.R;

public class MulticolorBigRatingBar extends FrameLayout {

	private static final float ORANGE_MIN = 0.0F;
	private static final float ORANGE_MAX = 1.9F;
	
	private static final float ORANGE_RED_MIN = 2.0F;
	private static final float ORANGE_RED_MAX = 3.9F;
	
	private static final float DARK_RED_MIN = 4.0F;
	private static final float DARK_RED_MAX = 5.0F;

	private RatingBar mRatingBarOrange;
	private RatingBar mRatingBarOrangeRed;
	private RatingBar mRatingBarDarkRed;
	/**
	 * Last rating set or reported by a bar; getRating returns it as is, even when it fell in no
	 * band.
	 */
	private float mRating;

	private RatingBar.OnRatingBarChangeListener mOnRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
		
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			if(!mIsIndicator){
				System.out.println("------------it is in onRatingChanged");
				mRating = rating;
				updateRateBars();
			}
		}
	};
	
	/**
	 * Starts true, and each constructor and onFinishInflate set it again, so setIsIndicator(false)
	 * only sticks when called after inflation.
	 */
	private boolean mIsIndicator = true;
	
	public MulticolorBigRatingBar(Context context) {
		super(context);
		setIsIndicator(true);
	}

	public MulticolorBigRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIsIndicator(true);
	}

	public MulticolorBigRatingBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setIsIndicator(true);
	}
	
	/**
	 * The bars exist only after onFinishInflate has run, so this must not be called before
	 * inflation finishes.
	 */
	public void setRating(float rating) {
		mRating = rating;
		
		mRatingBarOrange.setRating(0.0f);
		mRatingBarOrangeRed.setRating(0.0f);
		mRatingBarDarkRed.setRating(0.0f);
		
		System.out.println("------------it is in setRating");
		updateRateBars();
	}

	public float getRating() {
		return mRating;
	}
	
	public boolean isIndicator() {
		return mIsIndicator;
	}
	
	public void setIsIndicator(boolean isIndicator){
		mIsIndicator = isIndicator;
		
		//控制内部RatingBar的性质
		for(int i=0; i<getChildCount(); i++){
			RatingBar rb = (RatingBar) getChildAt(i);
			rb.setIsIndicator(mIsIndicator);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// The null checks keep a second onFinishInflate call from adding duplicate bars.
		if(mRatingBarOrange == null){
			mRatingBarOrange = (RatingBar) li.inflate(R.layout.rating_bar_big_orange, null);
			mRatingBarOrange.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
			addView(mRatingBarOrange);
		}
		
		if(mRatingBarOrangeRed == null){
			mRatingBarOrangeRed = (RatingBar) li.inflate(R.layout.rating_bar_big_orange_red, null);
			mRatingBarOrangeRed.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
			addView(mRatingBarOrangeRed);
		}
		
		if(mRatingBarDarkRed == null){
			mRatingBarDarkRed = (RatingBar) li.inflate(R.layout.rating_bar_big_dark_red, null);
			mRatingBarDarkRed.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
			addView(mRatingBarDarkRed);
		}

		setIsIndicator(true);
	}
	
	private void updateRateBars(){
		RatingBar correctRatingBar = null;
		// Bands: 1.5 picks orange, 2.0 and 3.95 orange-red, 4.0 to 5.0 dark red; values below 0 or
		// above 5 pick no bar, so after setRating all three show 0.
		if(ORANGE_MIN <= mRating && mRating < ORANGE_RED_MIN){
			correctRatingBar = mRatingBarOrange;
			//控制orange bar
			System.out.println(mRating+":"+"orange top");
		}else if(ORANGE_RED_MIN <= mRating && mRating < DARK_RED_MIN){
			//控制orangered bar
			correctRatingBar = mRatingBarOrangeRed;
			System.out.println(mRating+":"+"orange red top");
		}else if(DARK_RED_MIN <= mRating && mRating <= DARK_RED_MAX){
			//控制dark red
			correctRatingBar = mRatingBarDarkRed;

			System.out.println(mRating+":"+"dark red top");
		}
		
		if(correctRatingBar!=null){
			correctRatingBar.setRating(mRating);
			bringChildToFront(correctRatingBar);
		}
	}
}
