/*
 * Shows the stored places for the current city as a list, and lets the user delete places while
 * the list is in edit mode. When there are no places it shows an empty view with an add button
 * instead. refresh rebuilds everything from the data provider: it picks the empty layout or the
 * list layout, wraps a FavoritePlaceListAdapter in PlaceAdapter, and sets the right button to the
 * edit label. The edit button puts the adapter into edit mode, and the complete button that
 * replaces it just calls refresh again. Receivers registered in onCreateView and dropped in
 * onDestroyView rebuild the list when places change or the city switches, and mRemovedId lets a
 * delete made here skip a rebuild.
 */
package com.draronia.android.apps.aiguang.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.ActivityMixin;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.adaptor.FavoritePlaceListAdapter;
import com.draronia.android.apps.aiguang.fragment.AiguangFragment;
import com.draronia.android.apps.aiguang.mixin.PlaceMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.Refreshable;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.widget.BaseListAdapter;
import com.draronia.android.common.widget.DeletableAdapter;

import java.util.List;

/**
 * Implements OnResumeLogically so FavoritesActivity can reload this tab each time it is shown,
 * since this fragment's own onResume adds nothing.
 */
public class FavoritePlaceListFragment extends AiguangFragment implements Refreshable, AdapterView.OnItemClickListener,
        FavoritesActivity.OnResumeLogically {
    private ActivityMixin mPlaceMenuItemActivityMixin;
    private ListView mListView;
    private ViewGroup mEmptyView;
    /**
     * Id of the place just deleted from this list, or null; set by mDeleteListener and cleared by
     * the next add or remove broadcast.
     */
    private Integer mRemovedId;

    private View.OnClickListener mEditingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setRightButton(R.string.complete, mCommitListener);
            // The cast holds because this listener is only installed by refresh, right after it
            // sets a PlaceAdapter on the list.
            DeletableAdapter<Place> adapter = (DeletableAdapter<Place>) mListView.getAdapter();
            adapter.beginEdit();
        }
    };

    private View.OnClickListener mCommitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving edit mode rebuilds the list from the stored places, and refresh then puts
            // the edit button back.
            refresh();
        }
    };

    private DeletableAdapter.DeleteListener<Place> mDeleteListener = new DeletableAdapter.DeleteListener<Place>() {
        @Override
        public void onDelete(Place p) {
            // Recorded so the change receiver can tell that the next add or remove broadcast
            // follows a delete made here.
            mRemovedId = p.getId();
            Env.getDataProvider().removePlace(p.getId());
            DeletableAdapter<Place> adapter = (DeletableAdapter<Place>) mListView.getAdapter();
            // The row is removed from the adapter directly, so the receiver does not need to
            // rebuild the list for this delete.
            adapter.remove(p);
        }

        @Override
        public boolean isDeletable(Place p) {
            // Whether a place may be deleted is left to Place.isDeletable.
            return p.isDeletable();
        }
    };

    private BroadcastReceiver mFavoritePlaceChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions reach this receiver because onCreateView registers it once for each of
            // them.
            if (intent.getAction().equals("com.draronia.android.intent.action.bc.add_place")
                    || intent.getAction().equals("com.draronia.android.intent.action.bc.remove_place")) {
                // A non-null mRemovedId is taken to mean the change follows a delete made here,
                // whose row is already gone; clearing it means only one broadcast is treated that
                // way.
                if (mRemovedId != null) {
                    mRemovedId = null;
                    // The stored places, not the list rows, are checked here; with no places left
                    // the list is rebuilt so it switches to the empty view.
                    if (Env.getDataProvider().getPlaceList(Preference.getInstance().getCityName()).isEmpty()) {
                        refresh();
                    }
                } else {
                    refresh();
                }
            }
        }
    };

    /**
     * Enters edit mode on an add_place broadcast, which FavoritesActivity sends after switching to
     * this tab.
     */
    private BroadcastReceiver mMakeFavoritePlaceToEditingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setRightButton(R.string.complete, mCommitListener);
            DeletableAdapter<Place> adapter = (DeletableAdapter<Place>) mListView.getAdapter();
            // The adapter is null while refresh has only taken the empty branch, which never sets
            // one.
            if (adapter != null) {
                adapter.beginEdit();
            }
        }
    };

    private BroadcastReceiver mSwitchCityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Places are stored per city, so a city switch reloads the list.
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fav_place, null);
        mListView = (ListView) root.findViewById(R.id.list_view);
        mEmptyView = (ViewGroup) root.findViewById(R.id.empty);
        mListView.setOnItemClickListener(this);

        mPlaceMenuItemActivityMixin = new PlaceMenuItemActivityMixin();
        addActivityMixin(mPlaceMenuItemActivityMixin);

        // Receivers are registered on the host activity, so onDestroyView must unregister them.
        // add_place reaches both the change receiver and the editing receiver.
        getActivity().registerReceiver(mFavoritePlaceChangeReceiver,
                new IntentFilter("com.draronia.android.intent.action.bc.add_place"));
        getActivity().registerReceiver(mFavoritePlaceChangeReceiver,
                new IntentFilter("com.draronia.android.intent.action.bc.remove_place"));
        getActivity().registerReceiver(mSwitchCityReceiver,
                new IntentFilter("com.draronia.android.intent.action.bc.switch_city"));
        getActivity().registerReceiver(mMakeFavoritePlaceToEditingReceiver,
                new IntentFilter("com.draronia.android.intent.action.bc.add_place"));
        setHasOptionsMenu(true);
        // The initial fill needs mListView and mEmptyView, which are found above.
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        removeActivityMixin(mPlaceMenuItemActivityMixin);
        // A single unregisterReceiver call drops every filter the receiver was registered with, so
        // it covers both registrations of the change receiver.
        getActivity().unregisterReceiver(mFavoritePlaceChangeReceiver);
        getActivity().unregisterReceiver(mSwitchCityReceiver);
        getActivity().unregisterReceiver(mMakeFavoritePlaceToEditingReceiver);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_zones, menu);
    }

    @Override
    public void onResumeLogically() {
        Log.d("temp", "fav place onResumeLogcally");
        // The activity may call this right after committing the transaction that adds this
        // fragment, before the fragment is attached and has a view; in that case the refresh is
        // skipped and onCreateView fills the list instead.
        if (getActivity() != null) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows tagged with a Place start a search; the add row built by getAddView sets no
        // Place tag.
        if (view.getTag() != null && view.getTag() instanceof Place) {
            Env.getController().search(this, "", null, (Place) view.getTag(), "myplace", "0", "2");
        }
    }

    @Override
    public void refresh() {
        // Reads the places for the city name currently held in Preference.
        List<Place> place_list = Env.getDataProvider().getPlaceList(Preference.getInstance().getCityName());
        if (place_list.isEmpty()) {
            // With nothing to edit, the right button is hidden.
            hideRightButton();
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            View view = mEmptyView.findViewById(R.id.add);
            // The empty view's add button starts the same add-place flow as the extra row shown in
            // edit mode.
            view.setOnClickListener(mAddPlaceListener);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            // Each refresh builds fresh adapters from the stored list instead of updating the old
            // ones.
            FavoritePlaceListAdapter adapter = new FavoritePlaceListAdapter(place_list);
            mListView.setAdapter(new PlaceAdapter(adapter, mDeleteListener));

            setRightButton(R.string.edit, mEditingListener);
        }
    }

    /**
     * This is a field initializer, so it is set when the fragment is constructed, before refresh
     * or getAddView can read it.
     */
    private View.OnClickListener mAddPlaceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIUtils.addInputLocationAsZone(getActivity());
        }
    };

    /**
     * While editing, appends an extra "add place" row after the wrapped items.
     */
    private class PlaceAdapter extends DeletableAdapter<Place> {

        public PlaceAdapter(BaseListAdapter<Place> wrapped, DeleteListener<Place> listener) {
            super(wrapped, listener);
        }

        @Override
        public Object getItem(int position) {
            // super.getCount() counts only the places. With 3 places in edit mode, position 3 is
            // the add row and has no item.
            if (isEditing() && position == super.getCount())
                return null;
            else
                return super.getItem(position);
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            // Edit mode adds exactly one row, at the end.
            return count + (isEditing() ? 1 : 0);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Every row, the add row included, reports itself as enabled.
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getViewTypeCount() {
            // Adds one view type for the add row.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle the add row
            // into other positions.
            return isEditing() && position == super.getCount() ? -1 : super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The add row reuses convertView when one is passed and otherwise inflates a new one;
            // all other positions go to the wrapped adapter.
            return isEditing() && position == super.getCount() ? (convertView == null ? getAddView(parent)
                    : convertView) : super.getView(position, convertView, parent);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and shift as rows are removed, which is why hasStableIds returns
            // false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        private View getAddView(ViewGroup parent) {
            // Inflated against parent without attaching to it, so the list supplies its layout
            // params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_green_btn, parent, false);
            v.findViewById(R.id.btn).setOnClickListener(mAddPlaceListener);
            return v;
        }
    }
}
