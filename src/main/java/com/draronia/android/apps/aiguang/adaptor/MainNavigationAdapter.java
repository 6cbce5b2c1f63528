/*
 * Builds the main navigation list for a place: newInstance picks the entries from the place's city
 * and the given categories, and getView draws each entry through ListViewUtils. After the real
 * entries comes one extra row, inflated from the my-location layout and kept invisible. getCount,
 * getItemViewType and getViewTypeCount all count that extra row and give it view type 1.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.types.Category;
import com.draronia.android.apps.aiguang.types.City;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class MainNavigationAdapter extends BaseAdapter {

    /**
     * Either a fixed entry named by its Type, or a category entry whose type is always CATEGORY;
     * only the category constructor sets mCategory, so fixed entries return null from getCategory.
     */
    public static final class NavigationItem {
        public static enum Type {
            YOUHUI,
            TUAN,
            MORE,
            AIGUANG,
            FAV_BIZ,
            FAV_PLACE,
            MY_COUPONS,
            MY_TUANS,
            CATEGORY
        }

        private Type mType;
        private Category mCategory;

        public NavigationItem(Type type) {
            this.mType = type;
        }

        public NavigationItem(Category category) {
            this.mCategory = category;
            this.mType = Type.CATEGORY;
        }

        public Category getCategory() {
            return mCategory;
        }

        public Type getType() {
            return mType;
        }
    }

    public static MainNavigationAdapter newInstance(Activity activity, Place place,
                                                    List<Category> categories) {
        List<NavigationItem> items = new ArrayList<NavigationItem>();

        // The city is looked up from the place's city; if it is not found, the preferred city is
        // used, and if that is also null, the YOUHUI and TUAN entries are both left out.
        City city = Env.getDataProvider().findCity(place.getCity());
        if (city == null) {
            city = Preference.getInstance().getCity();
        }
        if (city != null) {
            // YOUHUI needs a city with discounts and a place that is not a whole city.
            if (city.hasDiscount() && !place.isCity()) {
                items.add(new NavigationItem(NavigationItem.Type.YOUHUI));
            }
            if (city.hasTuan())
                items.add(new NavigationItem(NavigationItem.Type.TUAN));
        }

        // The order is fixed: YOUHUI, TUAN, the categories in the order given, AIGUANG for
        // non-city places, and MORE last. Example: a non-city place in a city with both features
        // and two categories gives six entries, and getCount returns seven.
        for (Category c : categories) {
            items.add(new NavigationItem(c));
        }

        if (!place.isCity()) {
            items.add(new NavigationItem(NavigationItem.Type.AIGUANG));
        }
        items.add(new NavigationItem(NavigationItem.Type.MORE));
        return new MainNavigationAdapter(place, items);
    }

    private List<NavigationItem> mItems;
    private Place mPlace;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Type 0 positions are real entries, so getItem is not null and the cast is valid.
        if (getItemViewType(position) == 0) {
            view = ListViewUtils.createMainNavigationItem(convertView, parent, mPlace,
                    (NavigationItem)getItem(position));
        } else {
            //这是由于layout高度在里面设定，所不能够根据position来设定view的高度，改为如下方法对应list的最后一个hack
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_my_location, parent, false);
            }
            // Set invisible on every call, so the trailing row takes its place in the list but
            // shows nothing.
            convertView.setVisibility(View.INVISIBLE);
            view = convertView;
        }
        return view;
    }

    @Override
    public int getCount() {
        // One more than the entries, for the trailing invisible row.
        return mItems.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the trailing row, so getView checks the view type before it casts the
        // item.
        return position >= 0 && position < mItems.size() ?
                mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mItems.size() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView recycle navigation rows and the trailing row separately,
        // so a convertView always comes from the matching kind of row.
        return 2;
    }

    /**
     * Private, so instances are built only through newInstance, which decides the entries.
     */
    private MainNavigationAdapter(Place place, List<NavigationItem> items) {
        mItems = items;
        mPlace = place;
    }

}
