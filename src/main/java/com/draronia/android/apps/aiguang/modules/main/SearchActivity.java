/*
 * Shows the search home screen and turns taps, voice input and text input into searches scoped to
 * the current city. onCreate binds the views, registers broadcast receivers and calls refresh
 * once. refresh hides or fills the hot-place and favourite panels, depending on whether their
 * lists have entries, and always fills the hot-category section. Each filled item gets a listener
 * that either searches for the Category or Place in its tag or opens the matching full list. Voice
 * and text input start screens with request codes 300 and 501, and onActivityResult turns their
 * results into a search call.
 */
package com.draronia.android.apps.aiguang.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.bean.VoiceEngine;
import com.draronia.android.apps.aiguang.types.Category;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.Functions;
import com.draronia.android.apps.aiguang.util.SectionUtils;
import com.draronia.android.common.utils.ArrayUtils;
import com.eltanix.ui.QianyuUICommon;

import java.util.List;

/**
 * 搜索界面。
 */
public class SearchActivity extends AiguangActivity implements OnClickListener {

    /** 热门分类。 */
    private ViewGroup mHotCategoriesPanel;

    /** 热门商圈面板。 */
    private ViewGroup mHotPlacesPanel;

    /** 收藏夹面板。 */
    private ViewGroup mFavPlacesPanel;

    /** 热门商圈。 */
    private LinearLayout mHotPlacesSection;

    /** 收藏夹。 */
    private LinearLayout mFavPlacesSection;

    /** 热门分类。 */
    private LinearLayout mHotCategoriesSection;

    /** 语音引擎。 */
    private VoiceEngine mVoiceEngine;

    /**
     * 点击热门分类的监听器。
     */
    private OnClickListener mClickCategoryListener = new OnClickListener() {

        // A view tagged with a Category searches that category within the current city. Any view
        // without a Category tag opens the category list instead. The city is built inline here,
        // which gives the same Place as getCityPlace().
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Category) {
                // 点击具体的分类
                Env.getController().search(SearchActivity.this, "", (Category) tag, Place.getCityPlace(Preference.getInstance().getCityName()), "search", "200", "0");
            } else {
                // 点击进入分类列表
                Env.getController().viewMoreCategory(SearchActivity.this, null, getCityPlace());
            }
        }
    };

    /**
     * 点击热门商圈的监听器。
     */
    private OnClickListener mClickHotPlaceListener = new OnClickListener() {

        // A Place tag searches inside that place with no keyword or category. Any other view opens
        // the district list for the stored city name.
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Place) {
                // 点击具体的商圈
                Env.getController().search(SearchActivity.this, "", null, (Place) tag, "search", "0", "2");
            } else {
                // 点击进入热门商圈列表
                Env.getController().viewDistricts(SearchActivity.this, Preference.getInstance().getCityName());
            }
        }
    };

    /**
     * 点击收藏夹的监听器。
     */
    private OnClickListener mClickFavPlaceListener = new OnClickListener() {

        // Favourite items act like hot places: a Place tag searches there, and anything else opens
        // the favourites list for the current city.
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Place) {
                // 点击具体的商圈
                Env.getController().search(SearchActivity.this, "", null, (Place) tag, "search", "0", "2");
            } else {
                // 点击进入收藏夹列表
                Env.getController().viewFavPlaces(SearchActivity.this, Preference.getInstance().getCityName());
            }
        }
    };

    /**
     * Receives the keyword-or-category broadcast registered in onCreate and updates the input
     * button's text.
     */
    private BroadcastReceiver mUpdateButtonInput = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The text comes from Preference rather than from the intent, so the broadcast only
            // signals that the stored value has changed.
            String keywordOrCate = Preference.getInstance().getLastestKwOrCate();
            ((Button) findViewById(R.id.btn_input)).setText(keywordOrCate);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, since those lookups search this layout.
        setContentView(R.layout.activity_search);
        // 注册Button的响应事件监听器
        findViewById(R.id.btn_input).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        // 获取子面板
        mHotPlacesPanel = (ViewGroup) findViewById(R.id.panel_hot_area);
        mFavPlacesPanel = (ViewGroup) findViewById(R.id.panel_fav_place);
        mHotCategoriesPanel = (ViewGroup) findViewById(R.id.panel_hot_category);
        // 获取子面板的数据区域
        mHotPlacesSection = (LinearLayout) mHotPlacesPanel.findViewById(R.id.section_hot_area);
        mFavPlacesSection = (LinearLayout) mFavPlacesPanel.findViewById(R.id.section_fav_place);
        mHotCategoriesSection = (LinearLayout) mHotCategoriesPanel.findViewById(R.id.section_hot_category);
        // 初始化语音引擎
        mVoiceEngine = Env.getVoiceEngine(this);
        // 注册重要广播
        registerReceiver(mRefreshReceiver, new IntentFilter("com.draronia.android.intent.action.bc.add_place"));
        // The same receiver is registered under three filters, so adding a place, removing one or
        // switching city each cause a full refresh.
        registerReceiver(mRefreshReceiver, new IntentFilter("com.draronia.android.intent.action.bc.remove_place"));
        registerReceiver(mRefreshReceiver, new IntentFilter("com.draronia.android.intent.action.bc.switch_city"));
        registerReceiver(mUpdateButtonInput, new IntentFilter("com.draronia.android.intent.action.bc.key.or.category"));
        // Runs last because refresh uses the panel and section fields assigned above.
        refresh();
    }

    @Override
    protected void onDestroy() {
        // A single unregister call removes every filter registered for this receiver, including
        // all three used by mRefreshReceiver.
        unregisterReceiver(mRefreshReceiver);
        unregisterReceiver(mUpdateButtonInput);
        super.onDestroy();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_voice:
            // 语音搜索
            Env.getController().voiceInput(300, mVoiceEngine, null);
            break;
        case R.id.btn_input:
            // 文字搜索
            Env.getController().searchInput(501, this, getCityPlace(), "");
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 检查这个结果是否是自己关心的
        super.onActivityResult(requestCode, resultCode, data);
        // A result is accepted if it equals either the platform RESULT_OK or the UI library's
        // SR_RESULT_OK; any other code, such as a cancel, ends handling here.
        if (resultCode != RESULT_OK && resultCode != QianyuUICommon.SR_RESULT_OK) {
            // 结果非法
            return;
        }

        if (requestCode == 300) {
            // An empty recognition result neither updates the history nor searches.
            String what = mVoiceEngine.getResult(resultCode, data);
            // 添加到搜索历史中
            if (!TextUtils.isEmpty(what)) {
                // 更新历史记录
                Env.getDataProvider().updateSearchKeywordHistory(Preference.getInstance().getCityName(), what);
                // The history is updated before the search starts, under the same city name the
                // search uses.
                Env.getController().search(this, what, null, getCityPlace(), "search_voice", "300", Functions.PLACE2STAT.convert(getCityPlace()));
            }
        } else if (requestCode == 501) {
            // The input screen returns the query, the chosen place and two statistics strings, and
            // all four are passed straight to search.
            String what = data.getStringExtra("com.draronia.android.intent.extra.biz_search_query");
            Place place = data.getParcelableExtra("com.draronia.android.intent.extra.place");

            // 统计相关数据
            String log_from_keyword = data.getStringExtra("log_from_keyword");
            String log_from_addr = data.getStringExtra("log_from_address");

            Env.getController().search(this, what, null, place, "search_input", log_from_keyword, log_from_addr);
        }
    }

    /**
     * 获取当前城市。
     */
    private Place getCityPlace() {
        // A new Place is built from the stored city name on every call, so it follows city
        // switches without caching.
        return Place.getCityPlace(Preference.getInstance().getCityName());
    }

    /**
     * 刷新显示。
     */
    private void refresh() {
        // 填充热门商圈和收藏夹区域
        List<Place> hot_places = Preference.getInstance().getCity().getHotPlaceList();
        // An empty list hides the whole panel, header included; a non-empty one shows the panel
        // again and refills its section.
        if (ArrayUtils.isEmpty(hot_places)) {
            // 没有数据，隐藏panel
            mHotPlacesPanel.setVisibility(View.GONE);
        } else {
            // 有数据，显示panel
            mHotPlacesPanel.setVisibility(View.VISIBLE);
            SectionUtils.fillHotPlaces(mHotPlacesSection, hot_places, mClickHotPlaceListener);
        }

        // Favourites are read per city name, which is why the add, remove and switch-city
        // broadcasts refresh this screen.
        List<Place> fav_places = Env.getDataProvider().getPlaceList(Preference.getInstance().getCityName());
        if (ArrayUtils.isEmpty(fav_places)) {
            // 没有数据，隐藏panel
            mFavPlacesPanel.setVisibility(View.GONE);
        } else {
            // 有数据，显示panel
            mFavPlacesPanel.setVisibility(View.VISIBLE);
            SectionUtils.fillFavPlaces(mFavPlacesSection, fav_places, mClickFavPlaceListener);
        }

        // 填充热门分类区域
        List<Category> categories = Env.getCategoryFactory().getHotCategories();
        // Categories have no empty check, so their panel stays visible whatever the factory
        // returns.
        SectionUtils.fillHotCategories(mHotCategoriesSection, categories, mClickCategoryListener);
    }

    /**
     * 接收刷新的广播。
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds all three areas, not only the one the broadcast is about.
            refresh();
        }
    };
}
