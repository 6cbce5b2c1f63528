/*
 * Lists the businesses the user has collected, reading them from the data provider on each
 * refresh. refresh shows either an empty message or the rows wrapped in a DeletableAdapter,
 * together with an Edit button. Edit and Complete hand the button to each other and begin or
 * commit the adapter's edit mode. Deleting a row uncollects the business, removes the row and sets
 * mRemovedId, which lets the follow/unfollow receiver skip the next full reload. The receiver and
 * the picture mixin are attached in onCreateView and released in onDestroyView, so those two
 * methods must stay paired.
 */
package com.draronia.android.apps.aiguang.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.ActivityMixin;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.adaptor.FavoriteBizListAdapter;
import com.draronia.android.apps.aiguang.fragment.AiguangFragment;
import com.draronia.android.apps.aiguang.mixin.PicMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.Refreshable;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.widget.DeletableAdapter;

import java.util.List;

public class FavoriteBizListFragment extends AiguangFragment implements Refreshable,
        AdapterView.OnItemClickListener, FavoritesActivity.OnResumeLogically {

    private ListView mListView;
    private TextView mEmptyView;

    private ActivityMixin mPicMenuItemActivityMixin;

    /**
     * Non-null only between a local deletion and the next follow/unfollow broadcast. Only its
     * nullness is checked, never the id it holds.
     */
    private String mRemovedId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, null);
        root.findViewById(R.id.search).setVisibility(View.GONE);
        mListView = (ListView) root.findViewById(R.id.list_view);
        mEmptyView = (TextView) root.findViewById(R.id.empty);
        mListView.setOnItemClickListener(this);
        // Ties the show/hide picture menu and broadcasts to this list; onDestroyView removes the
        // mixin again.
        mPicMenuItemActivityMixin = new PicMenuItemActivityMixin(mListView);
        addActivityMixin(mPicMenuItemActivityMixin);
        getActivity().registerReceiver(mFavoriteBizChangeReceiver,
                new IntentFilter("com.draronia.android.intent.action.bc.follow_biz"));
        getActivity().registerReceiver(mFavoriteBizChangeReceiver,
                new IntentFilter("com.draronia.android.intent.action.bc.unfollow_biz"));
        // Needed for onCreateOptionsMenu to be called, which inflates the pic_list menu that the
        // mixin toggles.
        setHasOptionsMenu(true);
        // Runs before the view is returned, so the list or the empty message is already filled on
        // first display.
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        removeActivityMixin(mPicMenuItemActivityMixin);
        // Pairs with the registration in onCreateView; a recreated view registers the receiver
        // again.
        getActivity().unregisterReceiver(mFavoriteBizChangeReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResumeLogically() {
        // Skipped while detached, because refresh builds its adapter from getActivity().
        if (getActivity() != null) {
            refresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pic_list, menu);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows tagged with a Biz open the business detail, and the row position and source
        // name are passed along.
        if (view.getTag() != null && view.getTag() instanceof Biz) {
            Env.getController().viewBiz(this, (Biz) view.getTag(), "favorite_biz_list", position);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.draronia.android.apps.aiguang.mixin.Refreshable#refresh()
     */
    @Override
    public void refresh() {

        List<Biz> biz_list = Env.getDataProvider().getCollectedBizList();
        if (ArrayUtils.isEmpty(biz_list)) {
            // With no rows there is nothing to edit, so the Edit button is hidden.
            hideRightButton();
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mEmptyView.setText("您还没有收藏任何商户");
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // A new adapter replaces the old one on every refresh, and the right button is reset
            // to Edit to match.
            mListView.setAdapter(new DeletableAdapter<Biz>(
                    new FavoriteBizListAdapter.FavoriteBizListInnerAdapter(getActivity(), biz_list), mDeleteListener));
            setRightButton(R.string.edit, mEditingListener);
        }
    }

    private View.OnClickListener mEditingListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cast holds because refresh only ever sets a DeletableAdapter, and the Edit
            // button exists only once one has been set.
            setRightButton(R.string.complete, mCommitListener);
            @SuppressWarnings("unchecked")
            DeletableAdapter<Biz> adapter = (DeletableAdapter<Biz>) mListView.getAdapter();
            adapter.beginEdit();
        }
    };

    private View.OnClickListener mCommitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setRightButton(R.string.edit, mEditingListener);
            @SuppressWarnings("unchecked")
            DeletableAdapter<Biz> adapter = (DeletableAdapter<Biz>) mListView.getAdapter();
            adapter.commitEdit();
        }
    };

    private DeletableAdapter.DeleteListener<Biz> mDeleteListener = new DeletableAdapter.DeleteListener<Biz>() {

        @Override
        public boolean isDeletable(Biz t) {
            return true;
        }

        @Override
        public void onDelete(Biz t) {
            // Set before uncollecting, so the broadcast that follows this deletion is recognised
            // as the fragment's own.
            mRemovedId = t.getId();
            Env.getDataProvider().uncollectBiz(t.getId());
            @SuppressWarnings("unchecked")
            DeletableAdapter<Biz> adapter = (DeletableAdapter<Biz>) mListView.getAdapter();
            adapter.remove(t);
        }
    };

    /**
     * Reacts to collection changes: each follow/unfollow broadcast reloads the list, unless it
     * follows this fragment's own deletion.
     */
    private BroadcastReceiver mFavoriteBizChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.draronia.android.intent.action.bc.follow_biz")
                    || intent.getAction().equals("com.draronia.android.intent.action.bc.unfollow_biz")) {
                // 我们在自己删除成功之后，会发出一条UNFOLLOW_BIZ广播，这个时候是不用刷新的，
                // 只要别人再次发出一条删除的广播，我们再把这个列表刷新。
                if (mRemovedId != null) {
                    // Our own deletion: the row is already gone, so reload only when no rows
                    // remain, which switches to the empty message.
                    mRemovedId = null;
                    // For example, deleting the only remaining business leaves a count of 0, so
                    // refresh shows the empty message and hides Edit. When rows are left, nothing
                    // reloads.
                    if (mListView.getAdapter().getCount() == 0) {
                        refresh();
                    }
                } else {
                    // With no local deletion pending, a broadcast reloads the whole list from the
                    // data provider.
                    refresh();
                }
            }
        }
    };
}
