/*
 * Shows one business's pictures in a swipeable Gallery, opened at the tapped index. The adapter is
 * built from list state that BizPictureListActivity saved into the intent, so the gallery starts
 * with the pictures the list already holds. Without a business id the activity finishes.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.adaptor.BizPictureGalleryAdapter;
import com.draronia.android.apps.aiguang.adaptor.BizPictureListAdapter;

public class BizPictureGalleryActivity extends AiguangActivity {
    private String mBid;

    private Gallery mGallery;

    private int mInitialIndex;

    private SpinnerAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_picture_gallery);
        
        Intent intent = getIntent();
        BizPictureListAdapter.State state = null;
        if (intent.getExtras() != null) {
            mBid = intent.getExtras().getString("com.draronia.android.intent.extra.biz_id");
            // Defaults to the first picture when no index is given.
            mInitialIndex = intent.getIntExtra(
                    "com.draronia.android.intent.extra.biz_picture_index", 0);
            // Holds the saveState result of the list screen's other-pictures adapter.
            state = (BizPictureListAdapter.State) intent
                    .getParcelableExtra("com.draronia.android.intent.extra.biz_picture_list");
        }
        if (mBid == null) {
            // finish only schedules the close; the rest of onCreate still runs.
            finish();
        }
        mGallery = (Gallery) findViewById(R.id.gallery);
        mListAdapter = new BizPictureGalleryAdapter(this, state);
        mGallery.setAdapter(mListAdapter);
        // Opens the gallery at the tapped picture rather than at the start.
        mGallery.setSelection(mInitialIndex);
        
       
    }

}
