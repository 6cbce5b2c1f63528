/*
 * Shows one rating on three stacked RatingBars of different colours and brings the bar for the
 * rating's band to the top of the FrameLayout. The bars are created in onFinishInflate, so
 * setRating works only after inflation, once the bar fields are no longer null. mRating is written
 * either by setRating or, while the view is not an indicator, by the listener that all three bars
 * share. Both paths end in updateRateBars.
 */
package com.draronia.android.apps.aiguang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.draronia.android.ablife.R;

public class MulticolorRatingBar extends FrameLayout {

    /**
     * Shared by all three bars, so a change on whichever bar is on top becomes mRating and
     * re-selects the band; while mIsIndicator is true the change is dropped and mRating keeps its
     * last value.
     */
    private RatingBar.OnRatingBarChangeListener mOnRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (!mIsIndicator) {
                System.out.println("------------it is in onRatingChanged");
                mRating = rating;
                updateRateBars();
            }
        }
    };
    
    private RatingBar mRatingBarOrange;
    private RatingBar mRatingBarOrangeRed;
    private RatingBar mRatingBarDarkRed;

    private float mRating;
    private static final float ORANGE_MIN = 0;
    private static final float ORANGE_MAX = 1.9f;
    private static final float ORANGE_RED_MIN = 2;
    private static final float ORANGE_RED_MAX = 3.9f;
    private static final float DARK_RED_MIN = 4;
    private static final float DARK_RED_MAX = 5;

    /**
     * Starts true and is set true again at construction and at inflation, so user input counts
     * only after a caller passes false to setIsIndicator.
     */
    private boolean mIsIndicator = true;
    
    
    public MulticolorRatingBar(Context context) {
        super(context);
        
        //构造函数
        MulticolorRatingBar.this.setIsIndicator(true);
    }
    public MulticolorRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        //构造函数
        MulticolorRatingBar.this.setIsIndicator(true);
    }
    public MulticolorRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        //构造函数
        MulticolorRatingBar.this.setIsIndicator(true);
    }
    
    
    /**
     * Clearing all three bars first leaves only the bar picked by updateRateBars non-zero; for
     * example, moving from 4.5 to 1.5 resets dark red to 0 and gives orange 1.5.
     */
    public void setRating(float rating) {
        mRating = rating;
        mRatingBarOrange.setRating(0);
        mRatingBarOrangeRed.setRating(0);
        mRatingBarDarkRed.setRating(0);
        
        System.out.println("------------it is in setRating");
        updateRateBars();
    }
    
    public float getRating() {
        return mRating;
    }
    
    public boolean isIndicator() {
        return mIsIndicator;
    }
    
    /**
     * Every child is cast to RatingBar, so this view may hold no other children; before inflation
     * there are no children and only the flag is stored.
     */
    public void setIsIndicator( boolean isIndicator ) {
        mIsIndicator = isIndicator;
        
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            RatingBar rb = (RatingBar) this.getChildAt(i);
            rb.setIsIndicator(mIsIndicator);
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each bar is inflated without a parent and added only while its field is null, so a
        // second call adds no duplicates; dark red, added last, starts on top.
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mRatingBarOrange == null) {
            mRatingBarOrange = (RatingBar) li.inflate(R.layout.rating_bar_orange, null);
            mRatingBarOrange.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
            addView(mRatingBarOrange);
        }
        
        if (mRatingBarOrangeRed== null) {
            mRatingBarOrangeRed = (RatingBar) li.inflate(R.layout.rating_bar_orange_red, null);
            mRatingBarOrangeRed.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
            addView(mRatingBarOrangeRed);
        }
        
        if (mRatingBarDarkRed== null) {
            mRatingBarDarkRed = (RatingBar) li.inflate(R.layout.rating_bar_dark_red, null);
            mRatingBarDarkRed.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
            addView(mRatingBarDarkRed);
        }
        
        // Repeated now that the bars are children, because the constructors ran while the view was
        // still empty.
        setIsIndicator(true);
    }
    
    private void updateRateBars() {
        // Each band runs from its minimum up to the next band's minimum: 1.5 selects orange, 3.5
        // orange-red and 5 dark red. A rating below 0 or above 5 changes no bar.
        if (mRating>=ORANGE_MIN && mRating<ORANGE_RED_MIN) {
            mRatingBarOrange.setRating(mRating);
           // FrameLayout draws its last child on top, and bringChildToFront moves the chosen bar
           // there, over the other two.
           bringChildToFront(mRatingBarOrange);
           System.out.println( mRating + ":" + "orange top");
        } else if (mRating>=ORANGE_RED_MIN && mRating < DARK_RED_MIN) {
            mRatingBarOrangeRed.setRating(mRating);
            bringChildToFront(mRatingBarOrangeRed);
            System.out.println( mRating + ":" + "orange red top");
        } else if (mRating>=DARK_RED_MIN && mRating<=DARK_RED_MAX) {
            mRatingBarDarkRed.setRating(mRating);
            bringChildToFront(mRatingBarDarkRed);
            System.out.println( mRating + ":" + "dark red top");
        }
    }
}
