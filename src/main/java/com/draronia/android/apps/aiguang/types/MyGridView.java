package com.draronia.android.apps.aiguang.types;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, in "measure most" mode, takes the height of all its rows, so it can sit inside a
 * scroll view.
 */
public class MyGridView extends GridView {

    private boolean mMeasureMostMode;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasureMostMode(boolean measureMostMode) {
        mMeasureMostMode = measureMostMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMeasureMostMode) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
