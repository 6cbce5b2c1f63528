package com.draronia.android.apps.aiguang.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.activity.BizSearchFiltersActivity;
import com.draronia.android.apps.aiguang.activity.BizSearchListActivity;
import com.draronia.android.apps.aiguang.adaptor.LevelListDialogAdapter;
import com.draronia.android.apps.aiguang.adaptor.ListDialogAdapter;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.BizSearchSort;
import com.draronia.android.apps.aiguang.types.City;
import com.draronia.android.apps.aiguang.types.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户搜索结果的过滤栏: filter1 chooses the range or area, filter2 the category and filter3 the
 * sort. Each choice is written into the host's search and the host searches again.
 */
public class BizFilterBar {
    private BizSearchListActivity mHost;
    private View mView;

    public BizFilterBar(BizSearchListActivity host, View filterBar) {
        mHost = host;
        mView = filterBar;
    }

    //处理过滤条件1的点击响应
    public void clickFilter1(Place place) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mHost);
        // Around the current location or an around place the choice is a radius; anywhere else it
        // is an area of the city.
        if (place.isCurrent() || place.isAround()) {
            List<BizSearchRange> ranges = place.isCurrent() ? BizSearchRange.getNearList()
                    : BizSearchRange.getAroundList();
            List<String> names = new ArrayList<String>();
            for (BizSearchRange range : ranges) {
                names.add(range.getName());
            }
            builder.setTitle("选择搜索半径");
            builder.setAdapter(new ListDialogAdapter(mHost, names, mHost.getSearchRange().getName()),
                    new RangeFilterListener(ranges));
        } else {
            List<String> names = new ArrayList<String>();
            List<Integer> levels = new ArrayList<Integer>();
            String selected = ((TextView) mView.findViewById(R.id.filter1)).getText().toString();
            initAreaList(selected, names, levels);
            builder.setTitle("选择区域");
            builder.setAdapter(new LevelListDialogAdapter(mHost, names, levels, selected),
                    new AddressFilterListener(names));
        }
        builder.create().show();
    }

    //处理过滤条件2的点击响应
    public void clickFilter2(String rankTagTree) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mHost);

        List<Integer> levels = new ArrayList<Integer>();
        List<String> names = new ArrayList<String>();
        // The first row clears the category.
        names.add("全部分类");
        levels.add(0);
        BizSearchFiltersActivity.getCategoryFilter(rankTagTree, levels, names);

        String selected = ((TextView) mView.findViewById(R.id.filter2)).getText().toString();
        builder.setTitle("类别选择");
        builder.setAdapter(new LevelListDialogAdapter(mHost, names, levels, selected),
                new CategoryFilterListener(names));
        builder.create().show();
    }

    //处理过滤条件3的点击响应
    public void clickFilter3(String rankTagTree) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mHost);

        // The sorts offered depend on the place and on whether the tag tree starts with "美食".
        List<BizSearchSort> sorts = Env.getConfigProvider().getBizSearchSortList(
                mHost.getSearchPlace(), rankTagTree != null && rankTagTree.startsWith("美食"));
        List<String> names = new ArrayList<String>();
        for (BizSearchSort sort : sorts) {
            names.add(sort.getName());
        }

        builder.setTitle("排序方式");
        builder.setAdapter(new ListDialogAdapter(mHost, names, mHost.getSearchSort().getName()),
                new SortFilterListener(sorts));
        builder.create().show();
    }

    /**
     * 全市 with the city's districts under it; the district holding selectWord, if any, is opened
     * to its areas. Then the followed places, and 附近 when the user is in the city.
     */
    private void initAreaList(String selectWord, List<String> names, List<Integer> levels) {
        City city = Preference.getInstance().getCity();
        names.add("全市");
        levels.add(0);
        for (String district : city.getDistrictList()) {
            names.add(district);
            levels.add(1);
            List<String> areas = city.getDistrictAreas(district);
            if (district.equals(selectWord) || areas.contains(selectWord)) {
                for (String area : areas) {
                    names.add(area);
                    levels.add(2);
                }
            }
        }
        for (Place place : Env.getDataProvider().getPlaceList(city.getName())) {
            names.add(place.getName());
            levels.add(0);
        }
        if (Preference.getInstance().isInGpsCity()) {
            names.add("附近");
            levels.add(0);
        }
    }

    //点击区域弹出的选择框响应
    private class AddressFilterListener implements DialogInterface.OnClickListener {
        private List<String> mAreas;

        public AddressFilterListener(List<String> areas) {
            mAreas = areas;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            String area = mAreas.get(which);
            String cityName = Preference.getInstance().getCityName();

            if ("全市".equals(area)) {
                mHost.setSearchPlace(Place.getCityPlace(cityName));
                mHost.setSearchRange(new BizSearchRange());
            } else if ("附近".equals(area)) {
                mHost.setSearchPlace(Place.getCurrentPlace());
                mHost.setSearchRange(BizSearchRange.getNearby());
            } else {
                Place fav_place = getFavPlace(area);
                if (fav_place != null) {
                    mHost.setSearchPlace(fav_place);
                } else {
                    // a district or one of its areas
                    Place place = Place.getCityPlace(cityName);
                    place.setAddress(area);
                    mHost.setSearchPlace(place);
                }
            }
            mHost.refresh();
        }

        private Place getFavPlace(String area) {
            for (Place place : Env.getDataProvider().getPlaceList(
                    Preference.getInstance().getCityName())) {
                if (place.getName().equals(area)) {
                    return place;
                }
            }
            return null;
        }
    }

    private class RangeFilterListener implements DialogInterface.OnClickListener {
        private List<BizSearchRange> mRanges;

        public RangeFilterListener(List<BizSearchRange> ranges) {
            mRanges = ranges;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            BizSearchRange range = mRanges.get(which);
            mHost.setSearchRange(range);
            // The city-wide entry leaves the radius search for the whole city.
            if (range.getType() == BizSearchRange.Type.CITY) {
                mHost.setSearchPlace(Place.getCityPlace(Preference.getInstance().getCityName()));
            }
            mHost.refresh();
        }
    }

    private class CategoryFilterListener implements DialogInterface.OnClickListener {
        private List<String> mCategories;

        public CategoryFilterListener(List<String> categories) {
            mCategories = categories;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Row 0 (全部分类) is stored as the empty category, as the host expects.
            mHost.setSearchFilterCategory(which == 0 ? "" : mCategories.get(which));
            mHost.refresh();
        }
    }

    private class SortFilterListener implements DialogInterface.OnClickListener {
        private List<BizSearchSort> mSorts;

        public SortFilterListener(List<BizSearchSort> sorts) {
            mSorts = sorts;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mHost.setSearchSort(mSorts.get(which));
            mHost.refresh();
        }
    }
}
