/*
 * Lists the user's collected group deals in two sections, unexpired first and expired second. Each
 * section is a DeletableAdapter, and both are joined in one MergeAdapter with a header row above
 * each section that has deals. refresh reloads both lists from the data provider, then either
 * shows a text empty view or rebuilds the merged list and sets the right button to edit. The edit
 * and complete buttons start and end edit mode on both sections together, and a delete uncollects
 * the deal and drops it from both adapters. Follow and unfollow broadcasts, registered in
 * onCreateView and dropped in onDestroyView, rebuild the list except after a delete made here that
 * leaves rows behind.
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
import com.draronia.android.apps.aiguang.adaptor.TuanListInnerAdapter;
import com.draronia.android.apps.aiguang.fragment.AiguangFragment;
import com.draronia.android.apps.aiguang.mixin.PicMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.Refreshable;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.widget.DeletableAdapter;
import com.draronia.android.common.widget.MergeAdapter;

import java.util.List;

public class FavoriteTuanListFragment extends AiguangFragment implements AdapterView.OnItemClickListener, Refreshable,
        FavoritesActivity.OnResumeLogically {
    /**
     * Both section adapters stay null until refresh first finds a deal. The edit listener can rely
     * on them because the edit button is only set once they exist.
     */
    private DeletableAdapter<Tuan> mPastAdapter;
    private DeletableAdapter<Tuan> mUnpastAdapter;
    private ListView mListView;
    private TextView mEmptyView;
    private ActivityMixin mPicMenuItemActivityMixin;
    /**
     * Deal id of the last delete made here, or null; the change receiver reads it and clears it.
     */
    private String mRemovedId;

    private View.OnClickListener mEditingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setRightButton(R.string.complete, mCommitListener);
            mPastAdapter.beginEdit();
            mUnpastAdapter.beginEdit();
        }
    };

    private View.OnClickListener mCommitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the place list, committing keeps the current adapters and only ends edit mode
            // on both of them.
            setRightButton(R.string.edit, mEditingListener);
            mPastAdapter.commitEdit();
            mUnpastAdapter.commitEdit();
        }
    };

    private DeletableAdapter.DeleteListener<Tuan> mDeleteListener = new DeletableAdapter.DeleteListener<Tuan>() {
        @Override
        public void onDelete(Tuan tuan) {
            mRemovedId = tuan.getDealId();
            Env.getDataProvider().uncollectTuan(tuan.getDealId());
            // The deal is removed from both adapters so its row disappears from whichever section
            // held it.
            mUnpastAdapter.remove(tuan);
            mPastAdapter.remove(tuan);
        }

        @Override
        public boolean isDeletable(Tuan tuan) {
            // Every collected deal may be deleted.
            return true;
        }
    };

    private BroadcastReceiver mFavoriteTuanChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.draronia.android.intent.action.bc.follow_tuan")
                    || intent.getAction().equals("com.draronia.android.intent.action.bc.unfollow_tuan")) {
                // After a delete made here the row is already gone, so the list is rebuilt only
                // when both sections are now empty, which switches to the empty text. Any other
                // follow or unfollow change always rebuilds.
                if (mRemovedId != null) {
                    mRemovedId = null;
                    if (mUnpastAdapter.getCount() == 0 && mPastAdapter.getCount() == 0) {
                        refresh();
                    }
                } else {
                    refresh();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, null);
        // The shared list layout has a search view that this screen hides.
        root.findViewById(R.id.search).setVisibility(View.GONE);
        mListView = (ListView) root.findViewById(R.id.list_view);
        mEmptyView = (TextView) root.findViewById(R.id.empty);
        mListView.setOnItemClickListener(this);

        mPicMenuItemActivityMixin = new PicMenuItemActivityMixin(mListView);
        addActivityMixin(mPicMenuItemActivityMixin);

        // Registered on the host activity. The single unregisterReceiver call in onDestroyView
        // removes both filters.
        getActivity().registerReceiver(mFavoriteTuanChangeReceiver,
                new IntentFilter("com.draronia.android.intent.action.bc.follow_tuan"));
        getActivity().registerReceiver(mFavoriteTuanChangeReceiver,
                new IntentFilter("com.draronia.android.intent.action.bc.unfollow_tuan"));
        setHasOptionsMenu(true);
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        removeActivityMixin(mPicMenuItemActivityMixin);
        getActivity().unregisterReceiver(mFavoriteTuanChangeReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResumeLogically() {
        // Skipped while the fragment is not yet attached, as in the place list; onCreateView does
        // the first refresh then.
        if (getActivity() != null) {
            refresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pic_list, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        // Only rows tagged with a Tuan open the deal detail.
        if (tag != null && tag instanceof Tuan) {
            Env.getController().viewTuanDetail(this, (Tuan) tag);
        }
    }

    @Override
    public void refresh() {
        List<Tuan> unpastTuanList = Env.getDataProvider().getCollectedUnPastTuanList();
        List<Tuan> pastTuanList = Env.getDataProvider().getCollectedPastTuanList();
        // The empty text shows only when both lists are empty; one non-empty list is enough to
        // build the merged list.
        if (ArrayUtils.isEmpty(unpastTuanList) && ArrayUtils.isEmpty(pastTuanList)) {
            hideRightButton();
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mEmptyView.setText("您还没有收藏任何团购");
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            final MergeAdapter mergeAdapter = new MergeAdapter();

            TuanListInnerAdapter unpastAdapter = new TuanListInnerAdapter(getActivity(), null, false);
            unpastAdapter.appendList(unpastTuanList);
            mUnpastAdapter = new DeletableAdapter<Tuan>(unpastAdapter, mDeleteListener);
            // A header is added only for a section that has deals. For example, with 2 unexpired
            // and 0 expired deals the list is one header, 2 rows, and then the empty expired
            // adapter with no header.
            if (mUnpastAdapter.getCount() != 0) {
                mergeAdapter.addView(
                        ListViewUtils.createSectionListItem(getActivity(), mListView,
                                "未过期"), false);
            }
            // The adapter is added even when empty, so both fields are set before the edit button
            // appears.
            mergeAdapter.addAdapter(mUnpastAdapter);

            TuanListInnerAdapter pastAdapter = new TuanListInnerAdapter(getActivity(), null, false);
            pastAdapter.appendList(pastTuanList);
            mPastAdapter = new DeletableAdapter<Tuan>(pastAdapter, mDeleteListener);
            if (mPastAdapter.getCount() != 0) {
                mergeAdapter.addView(
                        ListViewUtils.createSectionListItem(
                                getActivity(),
                                mListView,
                                "已过期"), false);
            }
            mergeAdapter.addAdapter(mPastAdapter);
            mListView.setAdapter(mergeAdapter);
            // The edit button is shown only once both section adapters exist.
            setRightButton(R.string.edit, mEditingListener);
        }
    }
}
