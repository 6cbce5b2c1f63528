/*
 * Shows the results of a merchant search as a scrolling list or, after a toggle, as pages of map
 * markers counted ten per page, and lets the user narrow or redo the search. Search state (place,
 * range, sort, category, keyword, filters) lives in fields that are set from the launching intent,
 * from child-screen results or from clicks, and each change ends in refresh(), which builds a
 * fresh BizSearchListAdapter from that state. Results arrive through onTaskComplete, which stores
 * the BizList, adopts the server's radius for non-city searches and updates the filter bar, status
 * line and empty-result panel. Map paging reads pages from the adapter by number and tracks the
 * shown one in mPage, with mMapTaskListener advancing it when a page load finishes.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.ActivityMixin;
import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.apps.aiguang.AiguangMapActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.adaptor.BizSearchListAdapter;
import com.draronia.android.apps.aiguang.adaptor.PageTaskListener;
import com.draronia.android.apps.aiguang.bean.VoiceEngine;
import com.draronia.android.apps.aiguang.maps.MapUtils;
import com.draronia.android.apps.aiguang.maps.SearchBizOverlay;
import com.draronia.android.apps.aiguang.mixin.PicMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.RefreshMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.Refreshable;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizCategory;
import com.draronia.android.apps.aiguang.types.BizCategoryTree;
import com.draronia.android.apps.aiguang.types.BizList;
import com.draronia.android.apps.aiguang.types.BizSearchFilter;
import com.draronia.android.apps.aiguang.types.BizSearchParams;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.BizSearchSort;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.TextViewUtils;
import com.draronia.android.apps.aiguang.widget.BizFilterBar;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.widget.MergeAdapter;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.eltanix.ui.QianyuUICommon;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Serves as the list's item-click handler, the PageTaskListener handed to the adapter, the click
 * handler for nearly every button, and the Refreshable passed to the refresh menu mixin.
 */
public class BizSearchListActivity extends AiguangMapActivity implements
		AdapterView.OnItemClickListener, PageTaskListener<Biz>, View.OnClickListener,
		Refreshable {

	/**
	 * Sentinel for mTotalNum before any result has arrived; mapUpdateTitle skips clamping to the
	 * total while it holds this value, and getTotalPage treats it as zero pages.
	 */
	private static final int STILL_NO_REQUEST_DATA = -1;

	/**
	 * 结果显示为列表形式
	 */
	public static final int LIST_MODE = 1;

	/**
	 * 结果显示为地图形式
	 */
	public static final int MAP_MODE = 2;

	/** 表示搜索来源 **/
	public static enum From {
		NEWBYTAB, SEARCHTAB
	}

	/**
	 * Static, so every instance shares it; onDestroy clears it only when it still points at this
	 * activity's own map view, which leaves a newer instance's view in place.
	 */
	public static MapView mMapView = null;

	/** 列表展示区域 **/
	private ListView mListView;

	/** 列表底下显示地图的地方 **/
	private View mMapModeView;

	/** 列表底下显示列表的地方 **/
	private View mListModeView;
	/** 没有网络成时显示的界面 **/
	private View mInvalidNetView;
	/** 搜索不到数据时显示的界面 **/
	private View mSearchNoReasultView;

	/** 显示文字的列表底下的状态条 **/
	private TextView mListStateTextView;

	/**
	 * 保存商户搜索的结果列表
	 * */
	private BizList mResultBizList;

	/**
	 * 列表使用的合并Adapter
	 */
	private MergeAdapter mAdapter;
	/**
	 * 商户搜索列表的Adapter
	 */
	private BizSearchListAdapter mBizSearchListAdapter;
	/**
	 * Obtained from mMapView in initMap; the zoom buttons and showBizsOverlay use it, so initMap
	 * must run before either.
	 */
	private MapController mMapController;
	/*
	 * 地图覆盖物，用以显示搜索到的地点
	 */
	private SearchBizOverlay mBizOverlay;

	/**
	 * 搜索位置，当在“附近”搜索时Place.isCurrent()返回true
	 * */
	private Place mPlace;

	/**
	 * 保存当前搜索范围
	 * */
	private BizSearchRange mSearchRange = BizSearchRange.getNearby();

	/**
	 * Selected category name; an empty string, not null, means no category, which handleIntent
	 * enforces and the filter-bar and keyword code test with equals("").
	 */
	private String mFilterCategory;

	private ActivityMixin mRefreshMenuItemActivityMixin;

	private VoiceEngine mVoiceEngine;

	/**
	 * Keyword being searched; refresh and setSearchNoResultView accept null here, while the
	 * location button, add-merchant and item-click paths call methods on it, so those expect it
	 * set.
	 */
	private BizCategory mSearchKeyword;

	/**
	 * Held weakly; started in onResume, stopped in onPause, and dropped in onDestroy before the
	 * application recycles the manager.
	 */
	private WeakReference<BMapManager> mBMapManager;

	private ActivityMixin mPicMenuItemActivityMixin;

	/**
	 * The first two characters of its name are shown on the third filter button, so the name needs
	 * at least two characters.
	 */
	private BizSearchSort mSearchSort = Env.getConfigProvider().getDefaultBizSearchSort();

	/**
	 * Values recording where the search came from; set by handleIntent and by the text-input and
	 * voice results, then passed into each new adapter by refresh.
	 */
	private String mLogFromPage;
	private String mLogFromKeyword;
	private String mLogFromAddress;

	/**
	 * 搜索结果保存的再造類型
	 * */
	private Group<BizSearchFilter> mSearchFilters;

	public void setSearchPlace(Place place) {
		mPlace = place;
	}

	public Place getSearchPlace() {
		return mPlace;
	}

	public void setSearchRange(BizSearchRange searchRange) {
		mSearchRange = searchRange;
	}

	public void setSearchFilterCategory(String category) {
		mFilterCategory = category;
	}

	public void setSearchSort(BizSearchSort searchSort) {
		mSearchSort = searchSort;
	}

	public BizSearchSort getSearchSort() {
		return mSearchSort;
	}

	public String getSearchFilterCategory() {
		return mFilterCategory;
	}

	public BizSearchRange getSearchRange() {
		return mSearchRange;
	}

	/**
	 * 获取最近的商家搜索Tag标签树形结构。
	 */
	private String mRankTagTree;

	/**
	 * Which of the two stacked views is in front; changeMode flips it and brings the matching view
	 * forward.
	 */
	private int mMode = LIST_MODE;

	/**
	 * 结果总数和地图模式下的当前页
	 * */
	private int mTotalNum = STILL_NO_REQUEST_DATA;
	/**
	 * Map-mode page being shown, starting at 1; refresh resets it, and the prev/next handlers and
	 * mMapTaskListener move it only when the adapter returns the target page.
	 */
	private int mPage = 1;
	/**
	 * Created last in onCreate, after the first refresh has run; it is only used from the filter
	 * clicks.
	 */
	private BizFilterBar filterBar;

	/**
	 * Wires the buttons to onClick, attaches the map manager and map, adds the mixins, registers
	 * the invalid-network receiver, then calls handleIntent, which needs the launching intent to
	 * carry BizSearchParams and starts the first search through refresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biz_search_list);
		mListView = (ListView) findViewById(R.id.list_view);

		mListStateTextView = (TextView) findViewById(R.id.list_state);
		mListModeView = findViewById(R.id.list_mode);

		mSearchNoReasultView = findViewById(R.id.no_search_result);
		findViewById(R.id.prompt_linear).setOnClickListener(this);
		mSearchNoReasultView.setVisibility(View.GONE);

		findViewById(R.id.all_city_linear).setOnClickListener(this);
		findViewById(R.id.add_biz).setOnClickListener(this);
		findViewById(R.id.model_change).setOnClickListener(this);
		mInvalidNetView = findViewById(R.id.net_is_invalid);
		findViewById(R.id.bg_bottom2).setOnTouchListener(null);
		findViewById(R.id.bg_bottom2).setOnClickListener(null);

		mMapModeView = findViewById(R.id.map_mode);

		setRightButton(R.string.list_mode, this);

		findViewById(R.id.bottom_button_prepage).setOnClickListener(this);
		findViewById(R.id.bottom_button_nextpage).setOnClickListener(this);

		findViewById(R.id.biz_search_location).setOnClickListener(this);
		findViewById(R.id.btn_voice).setOnClickListener(this);

		findViewById(R.id.filter1).setOnClickListener(this);
		findViewById(R.id.filter2).setOnClickListener(this);
		findViewById(R.id.filter3).setOnClickListener(this);
		findViewById(R.id.btn_filter).setOnClickListener(this);

		mBMapManager = new WeakReference<BMapManager>(AiguangApplication
				.getInstance().getMapManager());
		super.initMapActivity(mBMapManager.get());
		initMap();

		mPicMenuItemActivityMixin = new PicMenuItemActivityMixin(mListView);
		addActivityMixin(mPicMenuItemActivityMixin);

		mRefreshMenuItemActivityMixin = new RefreshMenuItemActivityMixin(this);
		addActivityMixin(mRefreshMenuItemActivityMixin);
		// Only this custom action is matched; when it arrives the invalid-network view is shown,
		// and the next refresh hides it again.
		registerReceiver(mInvalidNetReceiver, new IntentFilter(
				"com.draronia.android.intent.bizsearchlist.invalid.net"));
		mVoiceEngine = Env.getVoiceEngine(this);
		handleIntent(getIntent());
		if (Preference.getInstance().isFirstUseSearch()) {
			Env.getUiToolkit().dialogToConfirmShowPic(this);
		}
		filterBar=new BizFilterBar(this, findViewById(R.id.filter));
	}

	/**
	 * Stores the new intent first so later getIntent calls see it, then reruns the search from it;
	 * handleIntent overwrites the keyword, place, range, category and filters.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);
		/** 处理从搜索页面填写框中发起的搜索 **/
		handleIntent(intent);
		Log.d("temp", "onNewIntent----------------");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The weak reference is read without a check, so the application must still hold the
		// manager while the activity runs.
		mBMapManager.get().start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBMapManager.get().stop();
	}

	/**
	 * Releases what onCreate set up: the manager reference, the mixins, the receiver, and the
	 * shared static map view.
	 */
	@Override
	protected void onDestroy() {
		mBMapManager = null;
		AiguangApplication.getInstance().recycleMapManager();

		removeActivityMixin(mPicMenuItemActivityMixin);
		removeActivityMixin(mRefreshMenuItemActivityMixin);
		unregisterReceiver(mInvalidNetReceiver);
		if (mMapView == findViewById(R.id.map_view))
			mMapView = null;
		super.onDestroy();
	}

	/**
	 * Handles the three child screens started from onClick: 200 is the filter screen, 300 voice
	 * input and 501 text search input; either success code is accepted, and any other request code
	 * is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK || resultCode == QianyuUICommon.SR_RESULT_OK) {
			if (requestCode == 200) {
				BizSearchParams bsp = data
						.getParcelableExtra("com.draronia.android.intent.extra.biz_search_params");
				mFilterCategory = data
						.getStringExtra("com.draronia.android.intent.extra.biz_search_category");
				mPlace = bsp.getPlace();
				mSearchRange = bsp.getRange();
				mSearchSort = bsp.getSort();
				mSearchFilters = bsp.getFilters();

				refresh();
			} else if (requestCode == 300) {
				// An empty voice result leaves the current search unchanged.
				String keyword = mVoiceEngine.getResult(resultCode, data);
				if (!TextUtils.isEmpty(keyword)) {
					Env.getDataProvider().updateSearchKeywordHistory(
							Preference.getInstance().getCityName(), keyword);

					mSearchKeyword = BizCategoryTree.getCategory(keyword);
					// A new keyword drops earlier filters and category, so the search starts
					// unrestricted.
					mSearchFilters = null;
					mFilterCategory = "";
					// The range follows the place kind: a nearby place gets a fresh 5000-metre
					// range, a business circle keeps the current range object but takes the
					// place's name, and any other place gets a whole-city range.
					if (mPlace.isCurrent()) {
						mSearchRange = new BizSearchRange(5000);
						mSearchRange.setName("附近" + 5000 + "米");
					} else if (mPlace.isBizCircle()) {
						mSearchRange.setName(mPlace.getName());
					} else {
						mSearchRange = new BizSearchRange();
						mSearchRange.setName("全市");
					}
					mLogFromPage = "search_voice";
					refresh();
				}
			} else if (requestCode == 501) {
				String affectKeyword = data
						.getStringExtra("com.draronia.android.intent.extra.biz_search_query");
				mSearchKeyword = BizCategoryTree.getCategory(affectKeyword);
				// Text input can also change the place, so the range is rebuilt below from this
				// new place.
				mPlace = data.getParcelableExtra("com.draronia.android.intent.extra.place");
				mLogFromKeyword = data
						.getStringExtra("log_from_keyword");
				mLogFromAddress = data
						.getStringExtra("log_from_address");
				mFilterCategory = "";
				mSearchFilters = null;
				if (mPlace.isCurrent()) {
					mSearchRange = new BizSearchRange(5000);
					mSearchRange.setName("附近" + 5000 + "米");
				} else if (mPlace.isBizCircle()) {
					mSearchRange.setName(mPlace.getName());
				} else {
					mSearchRange = new BizSearchRange();
					mSearchRange.setName("全市");
				}
				mLogFromPage = "search_input";
				refresh();
			}
		}
	}

	/**
	 * obj must be the BizList of this search. For a non-city search the range is rebuilt from the
	 * server's real radius, e.g. a real radius of 3000 gives new BizSearchRange(3000), whose name
	 * updateStateAndFilertBar then sets from that radius.
	 */
	@Override
	public void onTaskComplete(PageTaskListener<Biz> id, List<Biz> list,
			int total, int size, int pageSize, Object obj) {
		mTotalNum = total;
		mResultBizList = (BizList) obj;
		mSearchFilters = mResultBizList.getSearchFilters();
		mRankTagTree = mResultBizList.getRankTagTree();
		if (!isSearchInCity()) {
			mSearchRange = new BizSearchRange(
					mResultBizList.getRealRadius());
		}

		// The bar is updated before the empty panel is filled, because setSearchNoResultView reads
		// the text just placed on the first filter button.
		updateStateAndFilertBar();
		if (isNoSearchResult()) {
			showSearchNoReasultView(true);
			setSearchNoResultView(mSearchNoReasultView, mResultBizList);
		}
	}

	/**
	 * Unlike refresh, passes the current radius so nearby and around ranges are renamed from it,
	 * and keeps the range label even for a nearby place.
	 */
	private void updateStateAndFilertBar() {
		setSearchRangeName(mPlace, mSearchRange,
				mSearchRange.getRadius());
		String tempSearchRangeName = mSearchRange.getName();
		String tempSearchCategoryName = "".equals(mFilterCategory) ? "全部分类"
				: mFilterCategory; // 若已选择分类，则使用分类名，若未则显示“全部”
		String tempSearchSortName = mSearchSort.getName().substring(0, 2);// 显示两个字
		// 显示筛选栏
		updateFilterBar(tempSearchRangeName, tempSearchCategoryName,
				tempSearchSortName);
		// 更新底部栏活动内容
		updateState();
	}

	/**
	 * 判断搜索是否仅针对到一个城市
	 */
	private boolean isSearchInCity() {
		// A real radius of zero or less marks a whole-city search; onTaskComplete then keeps the
		// existing range.
		return mResultBizList.getRealRadius() <= 0;
	}

	/**
	 * 显示没有查询结果。
	 */

	private void showSearchNoReasultView(boolean isShow) {
		mSearchNoReasultView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 检验是否有搜索结果
	 */
	private boolean isNoSearchResult() {
		// A nearby search also counts as empty when the server reports no real radius, even if the
		// total is positive.
		return mResultBizList.getBizTotal() <= 0
				|| (mPlace.isCurrent() && mResultBizList.getRealRadius() <= 0);
	}

	/**
	 * Fills the empty-result panel: a message naming the area and keyword, an optional
	 * corrected-keyword suggestion, and an optional whole-city count; the middle background shows
	 * only when at least one of the two suggestions is visible.
	 */
	private void setSearchNoResultView(View view, BizList bizList) {

		// 设置文本信息：在某地搜索【某】无结果,某针对最后一个筛选条件的文字值

		String affectTV = ((Button) findViewById(R.id.filter1)).getText()
				.toString();
		// A nearby search shows the radius of the current search range here.
		if (mPlace.isCurrent())
			affectTV = "附近" + mSearchRange.getRadius() + "m";

		// Falls back to the second filter button's text when there is no keyword name.
		String keyword_cate = ((Button) findViewById(R.id.filter2)).getText()
				.toString();
		if (mSearchKeyword != null && !TextUtils.isEmpty(mSearchKeyword.getName()))
			keyword_cate = mSearchKeyword.getName();
		String result = "在" + affectTV + "内搜索“" + keyword_cate + "”无结果";
		// Colouring runs from the opening quote mark to the end of the message, so it covers the
		// keyword and the trailing words.
		int resultStart = result.indexOf("“");
		int resultEnd = result.length();
		// 染色处理
		SpannableStringBuilder colorResult = TextViewUtils
				.getColorSpannableString(result, resultStart, resultEnd, 98,
						114, 166);

		((TextView) view.findViewById(R.id.result_tv)).setText(colorResult);

		// 设置建议信息：您要找的是不是“某”
		boolean isPromptEmpty = true;
		// The suggestion appears only when a corrected keyword exists and differs from the current
		// keyword name; a null keyword counts as different.
		if (bizList != null
				&& !TextUtils.isEmpty(bizList.getCorrKeyword())
				&& (mSearchKeyword == null || !bizList.getCorrKeyword().equals(
						mSearchKeyword.getName()))) {

			view.findViewById(R.id.prompt_linear).setVisibility(View.VISIBLE);

			String keywordPrompt = "您要找的是不是“"
					+ bizList.getCorrKeyword() + "”";
			int keywordStart = keywordPrompt.indexOf("“");
			int keywordEnd = keywordPrompt.length();
			SpannableStringBuilder colorKeyword = TextViewUtils
					.getColorSpannableString(keywordPrompt, keywordStart,
							keywordEnd, 98, 114, 166);

			((TextView) view.findViewById(R.id.prompt_tv)).setText(colorKeyword);
			isPromptEmpty = false;
		} else {
			view.findViewById(R.id.prompt_linear).setVisibility(View.GONE);
		}

		// 设置全市搜索：在全市找到某个结果
		boolean isAllCityEmpty = true;
		if (bizList.getExtCityNum() > 0) {
			view.findViewById(R.id.all_city_linear).setVisibility(View.VISIBLE);
			Log.d("temp", "all_city_linear is visulable");

			String citySearch = "在全市找到" + bizList.getExtCityNum() + "个结果";
			// Colouring starts right after the fixed five-character prefix, so only the count and
			// the trailing word are coloured; with 12 results the span runs from index 5 to the
			// end.
			int citySearchStart = "在全市找到".length();
			int citySearchEnd = citySearch.length();
			SpannableStringBuilder colorCitySearch = TextViewUtils
					.getColorSpannableString(citySearch, citySearchStart,
							citySearchEnd, 98, 114, 166);

			((TextView) view.findViewById(R.id.search_all_city_tv))
					.setText(colorCitySearch);
			isAllCityEmpty = false;
		} else {
			view.findViewById(R.id.all_city_linear).setVisibility(View.GONE);
		}

		// 若建议区域为空，则将中间背景消除
		if (isPromptEmpty && isAllCityEmpty) {
			view.findViewById(R.id.mid_bg).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.mid_bg).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; it only reveals the no-network view.
	 */
	private BroadcastReceiver mInvalidNetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mInvalidNetView.setVisibility(View.VISIBLE);

		}
	};
	/**
	 * Map-mode load callbacks: the next button is disabled while a page loads; when the load ends,
	 * page mPage + 1 is looked up and, if the adapter now has it, shown with its markers and
	 * title. The next button is disabled once mPage reaches getTotalPage.
	 */
	private MapPageTaskListener<Biz> mMapTaskListener = new MapPageTaskListener<Biz>() {

		@Override
		public void onTaskStart() {
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			setNextButtonEnable(false);
		}

		@Override
		public void onTaskCompelete(List<Biz> result, Exception exception,
				int totalNum) {
			findViewById(R.id.progress).setVisibility(View.GONE);
			setNextButtonEnable(true);
			List<Biz> bizs = mBizSearchListAdapter.getBizsByPage(mPage + 1);
			if (bizs != null) {
				mPage++;
				mapUpdateTitle(bizs.size());
				showBizsOverlay(bizs);
				// mapUpdateTitle above runs before mTotalNum takes totalNum, so the title is
				// clamped with the earlier total.
				mTotalNum = totalNum;
			}
			if (mPage >= getTotalPage()) {
				setNextButtonEnable(false);
			}
		}
	};

	// -------------------- Refreshable interface methods -------

	@Override
	public void refresh() {
		// Puts the screen back into a loading state, relabels the filter bar and location button
		// from the current fields, and starts a new search by replacing the list adapter.
		showState(false);
		findViewById(R.id.filter).setVisibility(View.VISIBLE);
		showSearchNoReasultView(false);
		mInvalidNetView.setVisibility(View.GONE);

		// With a null radius, nearby and around places keep their range name, and other kinds are
		// renamed from the place.
		setSearchRangeName(mPlace, mSearchRange, null);
		String tempSearchRangeName = mSearchRange.getName();
		String tempSearchCategoryName = mFilterCategory;
		String tempSearchSortName = mSearchSort.getName().substring(0, 2);// 显示两个字
		if ("".equals(mFilterCategory))
			tempSearchCategoryName = "全部分类";
		// The range label is blank for a nearby search until results supply a radius in
		// updateStateAndFilertBar.
		if (mPlace.isCurrent())
			tempSearchRangeName = "";
		// 显示筛选栏
		updateFilterBar(tempSearchRangeName, tempSearchCategoryName,
				tempSearchSortName);
		String keywordOrCate = "";
		if (mSearchKeyword != null
				&& !TextUtils.isEmpty(mSearchKeyword.getName())) {
			keywordOrCate = mSearchKeyword.getName();
			// Only a real keyword is stored as the latest keyword; a category search stores an
			// empty one, while setLastestKwOrCate below stores whichever label is shown.
			Preference.getInstance().setLastestKeyword(keywordOrCate);
		} else {
			if ("".equals(mFilterCategory))
				keywordOrCate = "全部分类";
			else
				keywordOrCate = mFilterCategory;
			Preference.getInstance().setLastestKeyword("");
		}
		((Button) findViewById(R.id.biz_search_location))
				.setText(keywordOrCate);
		Preference.getInstance().setLastestKwOrCate(keywordOrCate);
		mListView.setVisibility(View.VISIBLE);
		// replace the adapter with a new one
		mAdapter = new MergeAdapter();
		GpsCoord coord = null;
		if (mPlace.isCurrent())
			coord = mPlace.getCoord();

		// A new adapter per search drops all cached pages, so map paging starts again at page 1.
		mPage = 1;
		// Paging buttons start as for page 1: previous disabled, next enabled.
		setPreButtonEnable(false);
		setNextButtonEnable(true);
		// Each search change has to end in refresh, since the search fields reach a new adapter
		// only here.
		mBizSearchListAdapter = new BizSearchListAdapter(this, this,
				mMapTaskListener, mPlace, mSearchKeyword, mSearchRange,
				mSearchSort, mFilterCategory, mSearchFilters, coord, this,mLogFromPage,mLogFromKeyword,mLogFromAddress);
		mAdapter.addAdapter(mBizSearchListAdapter);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Cleared so the mode switch stays disabled and old results are not reused until
		// onTaskComplete stores the new list.
		mResultBizList = null;
	}

	private void showState(boolean ishow) {
		if (ishow)
			mListStateTextView.setVisibility(View.VISIBLE);
		else
			mListStateTextView.setVisibility(View.GONE);
	}

	/**
	 * The status text follows the place kind: nearby, around (using the place's address), or
	 * otherwise the area shown on the first filter button; with no stored list the text is emptied
	 * but stays visible.
	 */
	private void updateState() {
		showState(true);
		StringBuilder sb = new StringBuilder();
		if (mResultBizList != null) {
			if (mPlace.isCurrent()) {
				sb.append("为您在附近找到" + mResultBizList.getBizTotal() + "个商户");
			} else if (mPlace.isAround()) {
				sb.append("为您在" + mPlace.getAddress() + "找到"
						+ mResultBizList.getBizTotal() + "个商户");
			} else {
				String addr = ((TextView) findViewById(R.id.filter1)).getText()
						.toString();
				sb.append("为您在" + addr + "找到" + mResultBizList.getBizTotal()
						+ "个商户");
			}
		}

		mListStateTextView.setText(sb.toString());
	}

	// -----------------------------implements the onClick interface-----------
	@Override
	public void onClick(View v) {
		// Both the bottom toggle and the title-bar right button switch modes, and only when the
		// stored list holds at least one merchant.
		if (v.getId() == R.id.model_change || v.getId() == R.id.btn_right) {
			if (mResultBizList != null && mResultBizList.getBizs() != null
					&& mResultBizList.getBizs().size() > 0)
				changeMode();
		} else if (v.getId() == R.id.biz_search_location) {
			Env.getController().searchInput(501, this, mPlace,
					mSearchKeyword.getName());
		} else if (v.getId() == R.id.btn_voice) {
			StatHelper.onClick(this, "btn_voice_search_list");
			Env.getController().voiceInput(300,
					mVoiceEngine, null);
		} else if ((Biz) v.getTag() == BizSearchListAdapter.sFakeBiz
				|| v.getId() == R.id.add_biz) {
			// A search of type ALL passes an empty keyword instead of the keyword's name.
			String keyword = mSearchKeyword.getSearchType() == BizCategory.SearchKeywordType.ALL ? ""
					: mSearchKeyword.getName();
			Env.getController().addBiz(this, mPlace, keyword);
		} else if (v.getId() == R.id.all_city_linear) {
			// Switches to a whole-city search in the city stored in Preference and runs it again.
			mSearchRange = new BizSearchRange();
			mPlace = Place.getCityPlace(Preference.getInstance().getCityName());
			showSearchNoReasultView(false);
			updateStateAndFilertBar();
			refresh();
		} else if (v.getId() == R.id.zoom_in) {
			mMapController.zoomIn();
		} else if (v.getId() == R.id.zoom_out) {
			mMapController.zoomOut();
		} else if (v.getId() == R.id.bottom_button_prepage) {
			Log.d("temp", "pre page");
			// Moves back only when the adapter returns page mPage - 1; reaching page 1 disables
			// previous, and next is re-enabled.
			if (mBizSearchListAdapter != null) {
				List<Biz> bizs = mBizSearchListAdapter
						.getBizsByPage(mPage - 1);
				if (bizs != null) {
					mPage--;
					if (mPage == 1)
						setPreButtonEnable(false);
					setNextButtonEnable(true);
					mapUpdateTitle(bizs.size());
					showBizsOverlay(bizs);
				}
			}
		} else if (v.getId() == R.id.bottom_button_nextpage) {
			Log.d("temp", "next page");
			if (mBizSearchListAdapter != null) {
				List<Biz> bizs = mBizSearchListAdapter
						.getBizsByPage(mPage + 1);
				// When the adapter returns no next page, nothing changes here; mMapTaskListener
				// moves forward after a load completes.
				if (bizs != null) {
					mPage++;
					setPreButtonEnable(true);
					if (mPage >= getTotalPage())
						setNextButtonEnable(false);
					mapUpdateTitle(bizs.size());
					showBizsOverlay(bizs);
				}
			}
		} else if (v.getId() == R.id.prompt_linear) {
			// The corrected keyword replaces the current one and the search reruns; filters and
			// category are kept.
			boolean isCorrKeywordNotEmpty = !TextUtils.isEmpty(mResultBizList
					.getCorrKeyword());
			if (mResultBizList != null && isCorrKeywordNotEmpty) {
				mSearchKeyword = BizCategoryTree.getCategory(mResultBizList
						.getCorrKeyword());

				showSearchNoReasultView(false);
				refresh();
			}
		} else if (v.getId() == R.id.filter1) {
			// The first button gets the place; the other two get the tag tree from the last
			// result, which is null before any result.
			filterBar.clickFilter1(mPlace);
		}else if (v.getId() == R.id.filter2) {
			filterBar.clickFilter2(mRankTagTree);
		}else if (v.getId() == R.id.filter3) {
			filterBar.clickFilter3(mRankTagTree);
		}else if (v.getId() == R.id.btn_filter) {
			// Opens the full filter screen; its choice returns through onActivityResult with
			// request code 200.
			Env.getController().filteSearchFor(200, this, mPlace, mSearchRange, mSearchSort,
					mRankTagTree, mSearchFilters, mFilterCategory);
		}

	}

	private void setPreButtonEnable(boolean enable) {
		Button button = (Button) findViewById(R.id.bottom_button_prepage);
		button.setEnabled(enable);
	}

	private void setNextButtonEnable(boolean enable) {
		Button button = (Button) findViewById(R.id.bottom_button_nextpage);
		button.setEnabled(enable);
	}

	private void updateFilterBar(String filter1, String filter2, String filter3) {
		findViewById(R.id.filter).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.filter1)).setText(filter1);
		((Button) findViewById(R.id.filter2)).setText(filter2);
		((Button) findViewById(R.id.filter3)).setText(filter3);
	}

	/**
	 * Toggles which view sits on top of the frame; entering map mode draws the current page's
	 * markers, updates the page title and sets the window title by place kind, while leaving it
	 * only brings the list forward and keeps mPage.
	 */
	private void changeMode() {
		FrameLayout frame = (FrameLayout) findViewById(R.id.frame_layout);
		switch (mMode) {
		case LIST_MODE:
			mMode = MAP_MODE;
			mMapModeView.bringToFront();
			if (mBizSearchListAdapter != null) {
				List<Biz> bizs = mBizSearchListAdapter.getBizsByPage(mPage);
				if (bizs != null) {
					mapUpdateTitle(bizs.size());
					// With one page or fewer both paging buttons are disabled; otherwise their
					// earlier state stays.
					if (getTotalPage() <= 1) {
						setPreButtonEnable(false);
						setNextButtonEnable(false);
					}
					showBizsOverlay(bizs);
				}
			}
			if (mPlace.isCurrent()) {
				setTitle("附近商家");
			} else {
				setTitle("商户列表");
			}
			break;
		case MAP_MODE:
			mMode = LIST_MODE;
			mListModeView.bringToFront();
			break;
		default:
			break;
		}
		frame.invalidate();
	}

	/**
	 * 显示结果覆盖物
	 * 
	 * @param bizs
	 */
	private void showBizsOverlay(List<Biz> bizs) {
		// A null or empty list leaves the map as it is. Otherwise the map centres on the first
		// merchant with coordinates, the previous marker layer is swapped for a new one, and
		// merchants without coordinates get no marker.
		if (bizs != null && bizs.size() > 0) {
			for (Biz biz : bizs) {
				if (biz.getGpsCoord() != null) {
					GeoPoint point = MapUtils.toBaiduGeoPoint(biz.getGpsCoord());
					mMapController.setCenter(point);
					break;
				}
			}
			if (mBizOverlay != null) {
				// Removal errors are logged and ignored so the new layer is still added.
				try {
					mBizOverlay.hideBalloon();
					mMapView.getOverlays().remove(mBizOverlay);
				} catch (Exception e) {
					Log.e("temp", "删除了不存在的遮挡物");
				}
			}
			mBizOverlay = new SearchBizOverlay(this, getResources()
					.getDrawable(R.drawable.map_marker_biz), mMapView);

			for (Biz biz : bizs) {
				if (biz.getGpsCoord() != null) {
					mBizOverlay.addOverlay(MapUtils.createNameOverlayItem(
							biz.getName(), biz.getAddress(), biz.getGpsCoord()),
							biz);
				}
			}
			mMapView.getOverlays().add(mBizOverlay);
			mMapView.invalidate();
		}

	}

	/**
	 * Only rows tagged with a Biz react: the placeholder opens the add-merchant screen, and any
	 * other merchant opens its details along with the row position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object tag = view.getTag();
		if (tag != null && tag instanceof Biz) {
			if (tag == BizSearchListAdapter.sFakeBiz) {
				Env.getController().addBiz(this, mPlace,
						mSearchKeyword.getName());
			} else
				Env.getController().viewBiz(this, (Biz) tag,
						"biz_search_list", position);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.biz_search, menu);
		return true;
	}

	/**
	 * The intent must carry an extras bundle with BizSearchParams, or this throws before any field
	 * changes. Filters are cleared for a fresh search, and a nearby place whose range has no name
	 * gets a 500-metre label.
	 */
	private void handleIntent(Intent intent) {
		BizSearchParams params = intent.getExtras().getParcelable(
				"com.draronia.android.intent.extra.biz_search_params");
		mLogFromPage=intent.getStringExtra("log_from_page");
		mLogFromKeyword = intent.getStringExtra("log_from_keyword");
		mLogFromAddress=intent.getStringExtra("log_from_address");
		mSearchKeyword = params.getKeyword();
		mPlace = params.getPlace();
		mSearchRange = params.getRange();
		
		if (mPlace.isCurrent() && TextUtils.isEmpty(mSearchRange.getName())) {
			mSearchRange.setName("附近" + 500 + "米");
		}
		mFilterCategory = params.getCategory();
		if (TextUtils.isEmpty(mFilterCategory))
			mFilterCategory = "";
		mSearchFilters = null;/** 点击进入默认重新构造再造条件 **/
		refresh();
	}

	/**
	 * Names searchRange from the kind of mPlace. For nearby and around places a radius of 0
	 * returns at once; a null radius throws while unboxing in the comparison, the empty catch
	 * swallows it, and the null check below leaves the name unchanged; any other radius takes the
	 * name of the matching preset range if one exists. Saved places use the place name, business
	 * circles the address, and all other places the whole-city label.
	 */
	private void setSearchRangeName(Place place, BizSearchRange searchRange, Integer range) {
		if (mPlace.isCurrent()) {
			int radius = 0;
			try {
				if(range==0)
					return;
				radius = range;
			} catch (Exception e) {

			}
			BizSearchRange bsr = BizSearchRange.getNearSearchRange(radius);
			if (range != null && bsr != null) {
				searchRange.setName(bsr.getName());
			}
		} else if (mPlace.isAround()) {
			int radius = 0;
			try {
				if(range==0)
					return;
				radius = range;
			} catch (Exception e) {

			}
			BizSearchRange bsr = BizSearchRange.getAroudSearchRange(radius);
			if (range != null && bsr != null) {
				searchRange.setName(bsr.getName());
			}
		} else if (mPlace.isUserFav()) {
			searchRange.setName(mPlace.getName());
		} else if (mPlace.isBizCircle()) {
			searchRange.setName(mPlace.getAddress());
		} else {
			searchRange.setName("全市");
		}
	}

	/**
	 * Shows the merchant range of the current map page, ten per page. Page 3 with 4 merchants
	 * gives start 21 and end 24; with a known total of 23 the end is clamped to 23. A total of 1
	 * or less, including the sentinel, shows the fixed first-merchant text instead.
	 */
	private void mapUpdateTitle(int bizsNum) {

		int start = (mPage - 1) * 10 + 1;
		int end;
		if (bizsNum < 10)
			end = start + bizsNum - 1;
		else
			end = mPage * 10;
		if (mTotalNum != STILL_NO_REQUEST_DATA) {
			end = Math.min(end, mTotalNum);
		}
		if (mTotalNum > 1) {
			String title = "第" + start + "-" + end + "家商户";
			TextView state = (TextView) findViewById(R.id.state);
			state.setText(title);
		} else {
			((TextView) findViewById(R.id.state)).setText("第1家商户");
		}
	}

	/**
	 * Ceiling of the total divided by ten: 23 gives 3, 30 gives 3, and zero, negative or the
	 * sentinel give 0.
	 */
	private int getTotalPage() {
		if (mTotalNum <= 0)
			return 0;
		else {
			if (mTotalNum % 10 == 0)
				return mTotalNum / 10;
			else
				return mTotalNum / 10 + 1;
		}
	}

	/**
	 * Starts at zoom level 12, and routes the zoom buttons to onClick.
	 */
	private void initMap() {
		mMapView = (MapView) findViewById(R.id.map_view);
		findViewById(R.id.zoom_in).setOnClickListener(this);
		findViewById(R.id.zoom_out).setOnClickListener(this);
		mMapController = mMapView.getController();
		mMapController.setZoom(12);
	}

	/**
	 * Notified when a page load starts and when it finishes, with the loaded merchants, any
	 * exception and the result total; the activity's implementation ignores the list and exception
	 * and reads the page back from the adapter.
	 */
	public interface MapPageTaskListener<T> {
		public void onTaskStart();

		/*
		 * 传递完成的某页结果，异常结果信息和结果总数
		 */
		public void onTaskCompelete(List<T> list, Exception exception,
				int totalNum);
	}
}
