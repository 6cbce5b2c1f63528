/*
 * Turns navigation requests from screens into Android intents and launches them. Most public
 * methods build an Intent for one target screen, put their arguments in as extras under fixed
 * keys, and pass it to one of two private launchers. The launchers act on whether the caller is an
 * Activity, a support Fragment or a plain Context. Callers pass their own Activity or Fragment as
 * an untyped source, and getActivity turns that into the Activity used as the intent's context.
 * The class keeps no state, so its methods can be called in any order, and a null source or intent
 * makes a launch do nothing.
 */
package com.draronia.android.apps.aiguang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.draronia.android.apps.aiguang.activity.AddBizActivity;
import com.draronia.android.apps.aiguang.activity.BizCorrectActivity;
import com.draronia.android.apps.aiguang.activity.BizInfoActivity;
import com.draronia.android.apps.aiguang.activity.BizSearchFiltersActivity;
import com.draronia.android.apps.aiguang.activity.BizSearchListActivity;
import com.draronia.android.apps.aiguang.activity.DebugActivity;
import com.draronia.android.apps.aiguang.activity.DistrictAreasActivity;
import com.draronia.android.apps.aiguang.activity.DriveRouteMapActivity;
import com.draronia.android.apps.aiguang.activity.FavPlacesActivity;
import com.draronia.android.apps.aiguang.activity.MoreCategoryActivity;
import com.draronia.android.apps.aiguang.activity.MoreDistrictActivity;
import com.draronia.android.apps.aiguang.activity.PlaceTuanListActivity;
import com.draronia.android.apps.aiguang.activity.SearchInputActivity;
import com.draronia.android.apps.aiguang.activity.SiteChooseActivity;
import com.draronia.android.apps.aiguang.activity.TuanDetailActivity;
import com.draronia.android.apps.aiguang.activity.TuanSearchFiltersActivity;
import com.draronia.android.apps.aiguang.bean.VoiceEngine;
import com.draronia.android.apps.aiguang.modules.main.FavoriteBizListFragment;
import com.draronia.android.apps.aiguang.modules.main.FavoriteDiscountListFragment;
import com.draronia.android.apps.aiguang.modules.main.FavoriteTuanListFragment;
import com.draronia.android.apps.aiguang.modules.main.MainTabActivity;
import com.draronia.android.apps.aiguang.modules.youhui.ActivityDetailDiscount;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizCategoryTree;
import com.draronia.android.apps.aiguang.types.BizSearchFilter;
import com.draronia.android.apps.aiguang.types.DriveSort;
import com.draronia.android.apps.aiguang.types.BizSearchParams;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.BizSearchSort;
import com.draronia.android.apps.aiguang.types.Category;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.RouteSearchParams;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.types.TuanCategory;
import com.draronia.android.apps.aiguang.types.TuanSearchRange;
import com.draronia.android.apps.aiguang.types.TuanSearchSort;
import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.util.UpgradeUtils;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.ArrayUtils;

public class Controller {

    /**
     * Opens the main tab screen with an ACTION_VIEW intent that carries uri as its data, so the
     * tab screen can read it through getData.
     */
    public void main(Object src, Uri uri) {

        startActivity(
                src,
                new Intent(Intent.ACTION_VIEW, uri, getActivity(src),
                        MainTabActivity.class));
    }

    /**
     * The chosen place comes back through the onActivityResult of src under requestCode.
     */
    public void selectPlace(int requestCode, Object src) {
        Intent intent = new Intent(getActivity(src), SiteChooseActivity.class);
        startActivityForResult(requestCode, src, intent);
    }

    /**
     * Opens the search input screen for a result, prefilled with the given place and keyword as
     * separate extras.
     */
    public void searchInput(int requestCode, Object src, Place place,
            String keyword) {
        Intent intent = new Intent(getActivity(src), SearchInputActivity.class);
        intent.putExtra("com.draronia.android.intent.extra.place", place);
        intent.putExtra("com.draronia.android.intent.extra.biz_search_query", keyword);

        startActivityForResult(requestCode, src, intent);
    }

    /**
     * With no fragment, the engine is started from its own activity, so that activity gets the
     * result. With a fragment, the result goes to the fragment. In both cases an UpgradeUtils is
     * first created for the matching activity and has setInitiative(true) called on it.
     */
    public void voiceInput(int requestCode, VoiceEngine engine, Fragment f) {
        if (null == f) {
            UpgradeUtils util = UpgradeUtils.createDeaultUtils(engine
                    .getActivity());
            util.setInitiative(true);
            engine.startFromActivity(requestCode);
        } else {
            UpgradeUtils util = UpgradeUtils.createDeaultUtils(f.getActivity());
            util.setInitiative(true);
            engine.startFromFragment(requestCode, f);
        }
    }

    public void viewMoreCategory(Object src, Category category, Place place) {

        // Only the category's name is sent, and it is left out for a null category. The launch
        // goes through the resolved Activity even when src is a Fragment.
        Intent intent = new Intent(getActivity(src), MoreCategoryActivity.class);
        intent.putExtra("com.draronia.android.intent.extra.place", place);
        if (null != category) {
            intent.putExtra("com.draronia.android.intent.extra.category", category.getName());
        }

        startActivity(getActivity(src), intent);
    }

    /**
     * Opens the district list for one city, keyed by the city name.
     */
    public void viewDistricts(Object src, String cityName) {
        Intent intent = new Intent(getActivity(src),
                MoreDistrictActivity.class);
        intent.putExtra("com.draronia.android.intent.extra.city_name", cityName);
        startActivity(getActivity(src), intent);
    }

    /**
     * City and district names are both needed, as two separate extras.
     */
    public void viewDistrictAreas(Object src, String cityName,
            String districtName) {
        Intent intent = new Intent(getActivity(src),
                DistrictAreasActivity.class);
        intent.putExtra("com.draronia.android.intent.extra.city_name", cityName);
        intent.putExtra("com.draronia.android.intent.extra.district_name", districtName);
        startActivity(getActivity(src), intent);
    }

    public void viewFavPlaces(Object src, String cityName) {
        Intent intent = new Intent(getActivity(src),
                FavPlacesActivity.class);
        intent.putExtra("com.draronia.android.intent.extra.city_name", cityName);
        startActivity(getActivity(src), intent);
    }

    /**
     * Builds BizSearchParams from the arguments and opens the result list. A current-location
     * place without a fix stops here with a toast. The three log values are passed through as
     * plain string extras.
     */
    public void search(Object src, String keyword, Category category,
            Place place, BizSearchRange range, String logFromPage,
            String logFromKeyWord, String logFromAddress) {

        // A public toilet category is searched as a keyword across the root category instead of as
        // a category filter. For example, category 公厕 becomes keyword 公厕 with the root category.
        if (category != null && "公厕".equals(category.getName())) {
            keyword = category.getName();
            category = Env.getCategoryFactory().getRootCategory();
        }

        // A null category means searching everything under the root category.
        if (category == null) {
            category = Env.getCategoryFactory().getRootCategory();
        }

        // A current-location place that has no position yet cannot be searched, so the user gets a
        // toast and nothing is launched.
        if (place.isCurrent() && !place.isReady()) {
            Env.getUiToolkit().showToast("没有获取当前位置");
            return;
        }

        Intent intent = new Intent(getActivity(src), BizSearchListActivity.class);

        BizSearchParams params = new BizSearchParams(place);

        // The keyword goes through BizCategoryTree.getCategory before it is stored, while the
        // category is stored by name.
        params.setKeyword(BizCategoryTree.getCategory(keyword));
        params.setCategory(category.getName());
        // A null range leaves whatever range the BizSearchParams constructor set.
        if (range != null) {
            params.setRange(range);
        }

        // This runs after the caller's range is applied, so the scenic-spot rule replaces any
        // range the caller passed.
        resetSearchParams(params, category, place);

        intent.putExtra("com.draronia.android.intent.extra.biz_search_params", params);

        intent.putExtra("log_from_page", logFromPage);
        intent.putExtra("log_from_keyword", logFromKeyWord);
        intent.putExtra("log_from_address", logFromAddress);
        startActivity(src, intent);
    }

    private void resetSearchParams(BizSearchParams params, Category category,
            Place place) {
        // Scenic spots searched around the current location get a fixed range
        if (category != null && "景点".equals(category.getName())
                && place.isCurrent()) {
            params.setRange(new BizSearchRange("5|0"));
        }
    }

    /**
     * The same search with no explicit range, so only the constructor default or the scenic-spot
     * rule sets the range.
     */
    public void search(Object src, String keyword, Category category,
            Place place, String logFromPage, String logFromKeyWord,
            String logFromAddress) {
        search(src, keyword, category, place, null, logFromPage, logFromKeyWord, logFromAddress);
    }

    /**
     * Opens the filter screen for a result. It is seeded with the current range and sort, and the
     * filters are added only when the group is not empty. The rank tag tree and category travel as
     * separate extras, not inside the params.
     */
    public void filteSearchFor(int requestCode, Object src, Place place,
            BizSearchRange range, BizSearchSort sort, String rankTagTree,
            Group<BizSearchFilter> filters, String category) {

        Intent intent = new Intent(getActivity(src),
                BizSearchFiltersActivity.class);

        BizSearchParams bsp = new BizSearchParams(place);
        bsp.setRange(range);
        bsp.setSort(sort);

        if (!ArrayUtils.isEmpty(filters)) {
            bsp.setFilters(filters);
        }

        intent.putExtra("com.draronia.android.intent.extra.biz_rank_tag_tree", rankTagTree);
        intent.putExtra("com.draronia.android.intent.extra.biz_search_params", bsp);
        intent.putExtra("com.draronia.android.intent.extra.biz_search_category", category);

        startActivityForResult(requestCode, src, intent);
    }

    /**
     * Sends both the id and the full Biz. The string-id overload below sends only the id, so the
     * info screen must also handle a missing Biz extra.
     */
    public void viewBiz(Object src, Biz biz, String logFromTab, int index) {
        Intent intent = new Intent(getActivity(src), BizInfoActivity.class);
        intent.putExtra("com.draronia.android.intent.extra.biz_id", biz.getId());
        intent.putExtra("com.draronia.android.intent.extra.biz", biz);
        intent.putExtra("log_from_page", logFromTab);
        intent.putExtra("log_from_index", index);
        startActivity(getActivity(src), intent);
    }

    public void viewBiz(Object src, String bizId, String logFromTab) {
        Intent intent = new Intent(getActivity(src), BizInfoActivity.class);
        intent.putExtra("com.draronia.android.intent.extra.biz_id", bizId);
        intent.putExtra("log_from_page", logFromTab);

        startActivity(getActivity(src), intent);
    }

    /**
     * Only the place's city is sent, so place must not be null.
     */
    public void addBiz(Object src, Place place, String bizName) {
        Intent intent = new Intent(getActivity(src), AddBizActivity.class);

        intent.putExtra("com.draronia.android.intent.extra.city_name", place.getCity());
        intent.putExtra("com.draronia.android.intent.extra.biz_name", bizName);

        startActivity(getActivity(src), intent);
    }

    public void viewCollectedBiz(Object src) {
        Intent intent = new Intent(getActivity(src),
                FavoriteBizListFragment.class);
        startActivity(src, intent);
    }

    /**
     * Reuses the caller's intent and adds the biz id and both codes as plain extras. This is an
     * ordinary launch, so the codes are only data for the target and no result comes back.
     */
    public void viewUploadBizPic(Object src, Intent intent, int requestCode, int resultCode, String bid) {
        intent.putExtra("com.draronia.android.intent.extra.biz_id", bid);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("resultCode", resultCode);
        startActivity(src, intent);
    }

    public void viewMyCoupons(Object src) {
        Intent intent = new Intent(getActivity(src),
                FavoriteDiscountListFragment.class);
        startActivity(src, intent);
    }

    public void viewMyTuans(Object src) {
        Intent intent = new Intent(getActivity(src),
                FavoriteTuanListFragment.class);
        startActivity(src, intent);
    }

    public void viewPlaceDiscountList(final Object src, final Place place) {
        // Uses an implicit action instead of a class, so the target is whichever component
        // declares that action, and src is used only to launch.
        final Intent intent = new Intent("com.draronia.android.intent.action.new.discount");
        intent.putExtra("com.draronia.android.intent.extra.place", place);
        startActivity(src, intent);
    }

    public void viewPlaceTuanList(final Object src, final Place place) {
        final Intent intent = new Intent(getActivity(src), PlaceTuanListActivity.class);
        intent.putExtra("com.draronia.android.intent.extra.place", place);
        startActivity(src, intent);
    }

    /**
     * The filter values travel inside one Bundle under the key params rather than as top-level
     * extras, so the filter screen must unpack that bundle.
     */
    public void filterForTuanList(int requestCode, final Object src, TuanSearchRange range, TuanCategory category, TuanSearchSort sort, Place place) {
        final Intent intent = new Intent(getActivity(src), TuanSearchFiltersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("range", range);
        bundle.putParcelable("category", category);
        bundle.putParcelable("sort", sort);
        bundle.putParcelable("place", place);
        intent.putExtra("params", bundle);

        startActivityForResult(requestCode, src, intent);

    }

    /**
     * The object and id overloads use different extra keys, so the detail screen must check for
     * either one.
     */
    public void viewTuanDetail(final Object src, final Tuan tuan) {
        final Intent intent = new Intent(getActivity(src), TuanDetailActivity.class);
        intent.putExtra("com.draronia.android.intent.extra.tuan", tuan);
        startActivity(src, intent);
    }

    public void viewTuanDetail(final Object src, final String tuanId) {
        final Intent intent = new Intent(getActivity(src), TuanDetailActivity.class);
        intent.putExtra("com.draronia.android.intent.extra.tuan_id", tuanId);
        startActivity(src, intent);
    }

    public void viewDiscountDetail(final Object src, final Youhui discount) {
        final Intent intent = new Intent(getActivity(src), ActivityDetailDiscount.class);
        intent.putExtra("com.draronia.android.intent.extra.discount", discount);
        startActivity(src, intent);
    }

    /**
     * Like the id-based biz view, this sends only the id plus the source page for logging.
     */
    public void viewDiscountDetail(final Object src, final String discountId, String logFromTab) {
        final Intent intent = new Intent(getActivity(src), ActivityDetailDiscount.class);
        intent.putExtra("com.draronia.android.intent.extra.discount_id", discountId);
        intent.putExtra("log_from_page", logFromTab);
        startActivity(src, intent);
    }

    public void correctBiz(Object src, Biz biz) {
        Intent intent = new Intent(getActivity(src), BizCorrectActivity.class);
        intent.putExtra("com.draronia.android.intent.extra.biz", biz);
        startActivity(src, intent);
    }

    public void viewDriveRouteMap(final Object src, final String city, final String startAddr,
            final GpsCoord start, final String endAddr, final GpsCoord end, final DriveSort sort) {
        final Intent intent = new Intent(getActivity(src), DriveRouteMapActivity.class);
        // City, start and end are packed into one RouteSearchParams extra.
        RouteSearchParams rsp = new RouteSearchParams(city);
        rsp.setStart(startAddr, start);
        rsp.setEnd(endAddr, end);
        intent.putExtra("com.draronia.android.intent.extra.route_search_params", rsp);
        // The sort the list used, so the map fetches the same route.
        intent.putExtra("com.draronia.android.intent.extra.drive_sort", sort);
        startActivity(src, intent);
    }

    public void debug(final Object src) {
        final Intent intent = new Intent(getActivity(src), DebugActivity.class);
        startActivity(src, intent);
    }

    /**
     * Activity and Fragment are checked before Context because an Activity is also a Context. Any
     * other type, or a null argument, launches nothing.
     */
    private void startActivity(Object src, Intent intent) {
        if (src == null || intent == null) {
            return;
        }
        if (src instanceof Activity) {
            ((Activity) src).startActivity(intent);
        } else if (src instanceof Fragment) {
            ((Fragment) src).startActivity(intent);
        } else if (src instanceof Context) {
            ((Context) src).startActivity(intent);
        }
    }

    /**
     * Only an Activity or a Fragment can get results back. A plain Context or any other source
     * launches nothing, and the request is dropped without an error.
     */
    private void startActivityForResult(int requestCode, Object src,
            Intent intent) {
        if (src == null || intent == null) {
            return;
        }
        if (src instanceof Activity) {
            ((Activity) src).startActivityForResult(intent, requestCode);
        } else if (src instanceof Fragment) {
            ((Fragment) src).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A Fragment gives its host Activity, which is null while the fragment is detached. Any other
     * type, including a non-Activity Context, gives null.
     */
    private Activity getActivity(Object src) {

        return (src == null) ? null : (src instanceof Activity) ? (Activity) src
            : (src instanceof Fragment) ? ((Fragment) src).getActivity() : null;
    }
}
