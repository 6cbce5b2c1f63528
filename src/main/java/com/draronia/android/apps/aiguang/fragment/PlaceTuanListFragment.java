/*
 * Lists group-buying deals (Tuan) for one Place, filtered by range, category and sort. The place
 * and the source-page tag arrive through newInstance arguments and are restored from the saved
 * state. refresh() installs a new TuanSearchListAdapter built from the current filters. That
 * adapter calls back onTaskComplete with totals, which drive the empty view, the status line, the
 * filter-bar labels and the title. Filters change either through the inline TuanFilterBar or
 * through a full filter screen whose result comes back in onActivityResult under request code 201.
 */
package com.draronia.android.apps.aiguang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.ActivityMixin;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.adaptor.PageTaskListener;
import com.draronia.android.apps.aiguang.adaptor.TuanSearchListAdapter;
import com.draronia.android.apps.aiguang.mixin.PicMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.RefreshMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.Refreshable;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.types.TuanCategory;
import com.draronia.android.apps.aiguang.types.TuanSearchRange;
import com.draronia.android.apps.aiguang.types.TuanSearchSort;
import com.draronia.android.apps.aiguang.widget.TuanFilterBar;

import java.util.List;

/**
 * 指定地点的团购列表
 */
public class PlaceTuanListFragment extends AiguangFragment implements AdapterView.OnItemClickListener, PageTaskListener<Tuan>, Refreshable, View.OnClickListener {
    private ListView mListView;
    private TextView mEmptyView;

    private TuanSearchSort mSearchSort = TuanSearchSort.getDefault();
    private TuanCategory mSearchCategory = TuanCategory.getDefault();
    private TuanSearchRange mSearchRange = TuanSearchRange.getNearby();
    private Place mPlace;

    private ActivityMixin mPicMenuItemActivityMixin;
    private ActivityMixin mRefreshMenuItemActivityMixin;

    private ViewGroup mRootView;

    private TextView mFilterStateTextView;
    private TuanFilterBar mTFB;

    /**
     * Total from the last completed page task; updateStateView reads it for the status line.
     */
    private int mTotal;

    private String mLogFromPage;

    /**
     * The bundle keys here must match those read in onCreate and written in onSaveInstanceState.
     */
    public static PlaceTuanListFragment newInstance(Place place, String fromPage) {
        PlaceTuanListFragment f = new PlaceTuanListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.draronia.android.intent.extra.place", place);
        bundle.putString("log_from_page", fromPage);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // On a first creation there is no saved state, so the arguments from newInstance are read
        // with the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        mPlace = savedInstanceState.getParcelable("com.draronia.android.intent.extra.place");
        mLogFromPage = savedInstanceState.getString("log_from_page");
        // A non-city place always starts with the nearby range.
        if (!mPlace.isCity()) {
            mSearchRange = TuanSearchRange.getNearby();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("com.draronia.android.intent.extra.place", mPlace);
        outState.putString("log_from_page", mLogFromPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getPlaceDescription() + "团购");
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_filter_list, container, false);
        mListView = (ListView) mRootView.findViewById(R.id.list_view);

        mEmptyView = (TextView) mRootView.findViewById(R.id.empty);
        mEmptyView.setVisibility(View.GONE);

        mFilterStateTextView = (TextView) mRootView.findViewById(R.id.filter_state);

        hideRightButton();

        mRootView.findViewById(R.id.filter1).setOnClickListener(this);
        mRootView.findViewById(R.id.filter2).setOnClickListener(this);
        mRootView.findViewById(R.id.filter3).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_filter).setOnClickListener(this);

        mTFB = new TuanFilterBar(this, mRootView.findViewById(R.id.filter));

        // Issues the first search before the menu mixins are added, so the list begins loading as
        // soon as the view exists.
        refresh();

        mPicMenuItemActivityMixin = new PicMenuItemActivityMixin(mListView);
        addActivityMixin(mPicMenuItemActivityMixin);
        
        mRefreshMenuItemActivityMixin = new RefreshMenuItemActivityMixin(this);
        addActivityMixin(mRefreshMenuItemActivityMixin);
        
        // On first use of search, the user is asked whether to show pictures.
        if (Preference.getInstance().isFirstUseSearch()) {
            Env.getUiToolkit().dialogToConfirmShowPic(getActivity());
        }

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the mixins added in onCreateView, so each recreated view adds them again without
        // duplicates.
        removeActivityMixin(mPicMenuItemActivityMixin);
        removeActivityMixin(mRefreshMenuItemActivityMixin);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 201 is the request code passed to filterForTuanList in onClick; the filter screen
        // returns all three criteria in a "params" bundle, and a new search starts with them.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getBundleExtra("params");
            mSearchRange = bundle.getParcelable("range");
            mSearchCategory = bundle.getParcelable("category");
            mSearchSort = bundle.getParcelable("sort");
            refresh();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's view tag, not its position, identifies the deal; rows whose tag is not a Tuan
        // ignore the click.
        Object tag = view.getTag();
        if (tag != null && tag instanceof Tuan) {
            Env.getController().viewTuanDetail(this, (Tuan) tag);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.tuan_list, menu);
    }

    @Override
    public void onTaskComplete(PageTaskListener<Tuan> task, List<Tuan> results, int total, int currentPage, int totalPage, Object extra) {

        // Called by the adapter when a page loads. A total of 0 switches to the empty view, and
        // any other total refreshes the status, labels and title.
        mTotal = total;
        if (total == 0) {
            setEmptyView();
        } else {

            // The extra must be a TuanSearchRange; the search reports the range it actually used,
            // and the filter bar then shows it.
            mSearchRange = (TuanSearchRange) extra;

            updateStateView(true);
            updateFilterBar();
            getActivity().setTitle(getPlaceDescription() + "团购");
        }
    }

    /**
     * Hides the status line until results arrive, then replaces the adapter so the search starts
     * over from the current place and filters.
     */
    @Override
    public void refresh() {
        updateStateView(false);
        updateFilterBar();
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListView.setAdapter(new TuanSearchListAdapter(getActivity(), this, mPlace, mSearchCategory, mSearchRange, mSearchSort, mLogFromPage));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.filter1:
            mTFB.clickFilter1(mPlace);
            break;
        case R.id.filter2:
            mTFB.clickFilter2();
            break;
        case R.id.filter3:
            mTFB.clickFilter3();
            break;
        case R.id.btn_filter:
            // Opens the full filter screen with the current criteria; its answer comes back to
            // onActivityResult under the same code, 201.
            Env.getController().filterForTuanList(201, this, mSearchRange, mSearchCategory, mSearchSort, mPlace);
            break;
        default:
            break;
        }
    }

    /**
     * These setters only change fields; refresh() must be called for a new search to use them.
     */
    public void setSearchPlace(Place place) {
        mPlace = place;
    }

    public Place getSearchPlace() {
        return mPlace;
    }

    public TuanSearchRange getSearchRange() {
        return mSearchRange;
    }

    public void setSearchRange(TuanSearchRange searchRange) {
        mSearchRange = searchRange;
    }

    public TuanCategory getSearchCategory() {
        return mSearchCategory;
    }

    public void setSearchCategory(TuanCategory searchCategory) {
        mSearchCategory = searchCategory;
    }

    public TuanSearchSort getSearchSort() {
        return mSearchSort;
    }

    public void setSearchSort(TuanSearchSort searchSort) {
        mSearchSort = searchSort;
    }

    private void setEmptyView() {
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText(getPlaceDescription() + "没有团购");
    }

    private String getSearchRangeName() {
        return mPlace.isCity() ? "全市" : mSearchRange.getName();
    }

    /**
     * For a current-location place with mTotal 12, the text reads "为您在附近找到12家商户". A place that is
     * both current and city gets both sentences joined together, and a place that is neither gets
     * empty text.
     */
    private void updateStateView(boolean isShow) {
        if (isShow) {
            StringBuffer sb = new StringBuffer();
            if (mPlace.isCurrent()) {
                sb.append("为您在附近找到" + mTotal + "家商户");
            }
            if (mPlace.isCity()) {
                sb.append("为您在全市找到" + mTotal + "家商户");
            }
            mFilterStateTextView.setText(sb.toString());
            mFilterStateTextView.setVisibility(View.VISIBLE);
        } else {
            mFilterStateTextView.setVisibility(View.GONE);
        }
    }

    private void updateFilterBar() {
        ((Button) (mRootView.findViewById(R.id.filter1))).setText(mSearchRange.getName());
        ((Button) (mRootView.findViewById(R.id.filter2))).setText(mSearchCategory.getName());
        ((Button) (mRootView.findViewById(R.id.filter3))).setText(mSearchSort.getName());
    }

    /**
     * Current location is named "附近", a city "全市", and any other place by its address. Both the
     * title and the empty-view text use this name.
     */
    private String getPlaceDescription() {
        return mPlace.isCurrent() ? "附近" : (mPlace.isCity() ? "全市" : mPlace.getAddress());
    }
}
