/*
 * Lists the user's collected coupons in two sections, not expired then expired. On each refresh
 * both are read from the data provider, and each is wrapped in its own DeletableAdapter inside one
 * MergeAdapter. Edit and Complete move both adapters into and out of edit mode together. A
 * deletion uncollects the coupon, removes it from the adapters and sets mRemovedId; the next
 * follow/unfollow broadcast then reloads only if both sections are empty, while other broadcasts
 * reload in full. The receiver and the picture mixin are registered in onCreateView and released
 * in onDestroyView.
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
import com.draronia.android.apps.aiguang.fragment.AiguangFragment;
import com.draronia.android.apps.aiguang.mixin.PicMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.Refreshable;
import com.draronia.android.apps.aiguang.modules.youhui.AdapterInnerGoodsDiscount;
import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.widget.DeletableAdapter;
import com.draronia.android.common.widget.MergeAdapter;

import java.util.List;

public class FavoriteDiscountListFragment extends AiguangFragment implements Refreshable,
        AdapterView.OnItemClickListener, FavoritesActivity.OnResumeLogically {

    private ListView mListView;
    private TextView mEmptyView;

    private ActivityMixin mPicMenuItemActivityMixin;

    /**
     * Non-null only from a local deletion until the next follow/unfollow broadcast.
     */
    private String mRemovedId;

    /**
     * Both are set together in refresh's non-empty branch. They are kept as fields because edit,
     * commit and delete act on the sections directly rather than through the MergeAdapter.
     */
    private DeletableAdapter<Youhui> mPastAdapter;
    private DeletableAdapter<Youhui> mUnpastAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, null);
        root.findViewById(R.id.search).setVisibility(View.GONE);
        mListView = (ListView) root.findViewById(R.id.list_view);
        mEmptyView = (TextView) root.findViewById(R.id.empty);
        mListView.setOnItemClickListener(this);

        mPicMenuItemActivityMixin = new PicMenuItemActivityMixin(mListView);
        addActivityMixin(mPicMenuItemActivityMixin);

        getActivity().registerReceiver(mFavoriteYouhuiChangeReceiver,
                new IntentFilter("com.draronia.android.intent.action.bc.follow_youhui"));
        getActivity().registerReceiver(mFavoriteYouhuiChangeReceiver,
                new IntentFilter("com.draronia.android.intent.action.bc.unfollow_youhui"));

        setHasOptionsMenu(true);
        // Fills the list before the view is first shown.
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        removeActivityMixin(mPicMenuItemActivityMixin);
        getActivity().unregisterReceiver(mFavoriteYouhuiChangeReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResumeLogically() {
        // Skipped while detached, because refresh builds its adapters from getActivity().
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
        // Only rows tagged with a Youhui open the coupon detail; untagged rows are ignored.
        if (view.getTag() != null && view.getTag() instanceof Youhui) {
            Env.getController().viewDiscountDetail(this, (Youhui) view.getTag());
        }
    }

    /*
     * (non-Javadoc)
     * @see com.draronia.android.apps.aiguang.mixin.Refreshable#refresh()
     */
    @Override
    public void refresh() {

        List<Youhui> unpast = Env.getDataProvider().getCollectedUnPastDiscountList();
        List<Youhui> past = Env.getDataProvider().getCollectedPastDiscountList();
        // The empty message appears only when both sections are empty; one non-empty section is
        // enough to show the list.
        if (ArrayUtils.isEmpty(unpast) && ArrayUtils.isEmpty(past)) {
            hideRightButton();
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mEmptyView.setText("您还没有收藏任何优惠券");
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            // Rebuilt from scratch on each refresh in this order: header, not-expired rows,
            // header, expired rows, leaving out each header whose section is empty. For example, 2
            // unexpired and 0 expired coupons give one 未过期 header followed by 2 rows.
            MergeAdapter listAdapter = new MergeAdapter();

            AdapterInnerGoodsDiscount ds = new AdapterInnerGoodsDiscount(getActivity(), false);
            ds.appendList(unpast);
            mUnpastAdapter = new DeletableAdapter<Youhui>(ds, mDeleteListener);
            // The count comes from the wrapped adapter, so an empty section adds no header, though
            // its adapter is still added.
            if (mUnpastAdapter.getCount() != 0) {
                listAdapter.addView(
                        ListViewUtils.createSectionListItem(getActivity(), mListView, "未过期"),
                        false);
            }
            listAdapter.addAdapter(mUnpastAdapter);

            ds = new AdapterInnerGoodsDiscount(getActivity(), false);
            ds.appendList(past);
            mPastAdapter = new DeletableAdapter<Youhui>(ds, mDeleteListener);
            if (mPastAdapter.getCount() != 0) {
                listAdapter.addView(
                        ListViewUtils.createSectionListItem(getActivity(), mListView, "已过期"),
                        false);
            }
            listAdapter.addAdapter(mPastAdapter);

            mListView.setAdapter(listAdapter);
            // Reached only after both adapters are built, which lets the edit and commit listeners
            // use them without null checks.
            setRightButton(R.string.edit, mEditingListener);
        }
    }

    private View.OnClickListener mEditingListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setRightButton(R.string.complete, mCommitListener);
            // Both sections enter edit mode together, so rows in either section can be deleted.
            mPastAdapter.beginEdit();
            mUnpastAdapter.beginEdit();
        }
    };

    private View.OnClickListener mCommitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setRightButton(R.string.edit, mEditingListener);
            mPastAdapter.commitEdit();
            mUnpastAdapter.commitEdit();
        }
    };

    // 优惠删除事件
    private DeletableAdapter.DeleteListener<Youhui> mDeleteListener = new DeletableAdapter.DeleteListener<Youhui>() {

        public boolean isDeletable(Youhui t) {
            return true;
        }

        public void onDelete(Youhui t) {
            // Set before uncollecting, so the broadcast that follows is recognised as this
            // fragment's own deletion.
            mRemovedId = t.getId();
            Env.getDataProvider().uncollectYouhui(t.getId());
            // The coupon belongs to only one section, but it is removed from both adapters without
            // checking which one holds it.
            mUnpastAdapter.remove(t);
            mPastAdapter.remove(t);
        }
    };

    private BroadcastReceiver mFavoriteYouhuiChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.draronia.android.intent.action.bc.follow_youhui")
                    || intent.getAction().equals("com.draronia.android.intent.action.bc.unfollow_youhui")) {
                // 我们在自己删除成功之后，会发出一条UNFOLLOW_YOUHUI广播，这个时候是不用刷新的，
                // 只要别人再次发出一条删除的广播，我们再把这个列表刷新。
                if (mRemovedId != null) {
                    mRemovedId = null;
                    // After a local deletion, a reload is needed only to switch to the empty
                    // message. For example, deleting the last expired coupon while 1 unexpired
                    // coupon remains leaves counts of 1 and 0, so nothing reloads.
                    if (mUnpastAdapter.getCount() == 0 && mPastAdapter.getCount() == 0) {
                        refresh();
                    }
                } else {
                    // With no local deletion pending, the broadcast reloads both sections in full.
                    refresh();
                }
            }
        }
    };

}
