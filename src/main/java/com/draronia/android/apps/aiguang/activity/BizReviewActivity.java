/*
 * Lists the reviews of one business, named by the biz id extra, and keeps that list current. Every
 * reload goes through resetListView, which is reached from onCreate, from refresh(), from an
 * add-review broadcast naming this business, and from an OK result for request code 1. The
 * receiver and the refresh mixin are attached in onCreate and detached in onDestroy, so each
 * registration is paired with its removal.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.ActivityMixin;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.adaptor.BizReviewListAdapter;
import com.draronia.android.apps.aiguang.mixin.RefreshMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.Refreshable;
import com.draronia.android.apps.aiguang.types.BizRemark;
import com.draronia.android.common.widget.MergeAdapter;

public class BizReviewActivity extends AiguangActivity implements AdapterView.OnItemClickListener, Refreshable {

    private MergeAdapter mListAdapter;

    private ListView mListView;

    private String mBid;

    private ActivityMixin mRefreshMenuItemActivityMixin;

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only for a broadcast naming this screen's biz id; when the extra is absent
            // getStringExtra gives null, which equals never matches.
            if (mBid != null && mBid.equals(intent.getStringExtra("com.draronia.android.intent.extra.biz_id"))) {
                resetListView();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mBid = intent.getExtras().getString("com.draronia.android.intent.extra.biz_id");
        }

        // Falling back to an empty id keeps both the receiver's equals call and the extra passed
        // to AddReviewActivity non-null.
        if (mBid == null) {
            mBid = "";
        }

        setRightButton(R.string.add_review, new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(BizReviewActivity.this, AddReviewActivity.class);
                i.putExtra("com.draronia.android.intent.extra.biz_id", mBid);
                startActivity(i);
            }
        });

        // The list view must be found before resetListView sets an adapter on it, and the receiver
        // is registered only afterwards, so no broadcast can reach a null mListView.
        mListView = (ListView) findViewById(R.id.list_view);
        resetListView();

        mRefreshMenuItemActivityMixin = new RefreshMenuItemActivityMixin(this);
        addActivityMixin(mRefreshMenuItemActivityMixin);

        registerReceiver(mRefreshReceiver, new IntentFilter("com.draronia.android.intent.action.bc.add_review"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mRefreshReceiver);

        removeActivityMixin(mRefreshMenuItemActivityMixin);

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            resetListView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.home, menu);

        menu.add(Menu.NONE, R.id.refresh, Menu.NONE, R.string.refresh).setIcon(
                R.drawable.icon_menu_refresh);

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        // Rows tagged with a BizRemark switch between full and shortened text; rows with any other
        // tag, or none, are ignored.
        if (tag != null && tag instanceof BizRemark) {
            BizRemark remark = (BizRemark) tag;
            if (remark.isShowAllContent()) {
                remark.setShowAllContent(false);
            } else {
                remark.setShowAllContent(true);
            }
            // The flag lives on the remark itself, so redrawing the adapter is enough for the row
            // to show the new state.
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        resetListView();
    }

    private void resetListView() {
        // Each reload builds a new MergeAdapter around a new BizReviewListAdapter (this, true, 10,
        // biz id), so nothing shown before survives it.
        mListAdapter = new MergeAdapter();
        mListAdapter.addAdapter(new BizReviewListAdapter(this, true, 10, mBid));

        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
    }
}
