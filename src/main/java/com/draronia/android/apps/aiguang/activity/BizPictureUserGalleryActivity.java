/*
 * Shows the logged-in user's uploads to one business in a swipeable Gallery, opened at the tapped
 * index. The adapter is built from the user-list state that BizPictureListActivity saved into the
 * intent, and the activity finishes without a business id.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.adaptor.BizPictureListAdapter;
import com.draronia.android.apps.aiguang.adaptor.BizPictureUserGalleryAdapter;

/**
 * 显示当前用户上传至当前商户的所有图片。
 */
public class BizPictureUserGalleryActivity extends AiguangActivity {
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
            mInitialIndex = intent.getIntExtra(
                    "com.draronia.android.intent.extra.biz_picture_index", 0);
            // The key matches the one BizPictureListActivity uses for the user adapter's saved
            // state.
            state = (BizPictureListAdapter.State) intent
                    .getParcelableExtra("com.draronia.android.intent.action.biz_picture_user_list");
        }
        if (mBid == null) {
            // finish only schedules the close, so the gallery below is still built.
            finish();
        }
        mGallery = (Gallery) findViewById(R.id.gallery);
        mListAdapter = new BizPictureUserGalleryAdapter(this, state);
        mGallery.setAdapter(mListAdapter);
        // Starts at the tapped picture, or the first one when no index was given.
        mGallery.setSelection(mInitialIndex);
    }

}
