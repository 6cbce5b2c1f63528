/*
 * Lists the areas of one district of a city, led by an "all places" row that stands for the whole
 * district; tapping a row starts a search. City and district names arrive as intent extras, and
 * the city is resolved with findCity. The row list mStringerlist is index-aligned with the
 * ListView, so a tapped position picks the name that goes into the search Place.
 */
package com.draronia.android.apps.aiguang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.adaptor.TextNavigationAdapter;
import com.draronia.android.apps.aiguang.types.City;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.common.utils.BaseStringer;

import java.util.ArrayList;
import java.util.List;

public class DistrictAreasActivity extends AiguangActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private City mCity;
    private String mDistrict;
    private List<String> mAreas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mListView = (ListView)findViewById(R.id.list_view);

        mCity = Env.getDataProvider().findCity(getIntent().getStringExtra("com.draronia.android.intent.extra.city_name"));
        mDistrict = getIntent().getStringExtra("com.draronia.android.intent.extra.district_name");
        setTitle(mDistrict);
        // findCity's result is used without a check, so the city-name extra must name a known
        // city.
        mAreas = mCity.getDistrictAreas(mDistrict);

        mStringerlist = new ArrayList<DistrictAreasActivity.AreaStringer>();

        // Row 0 wraps the district name itself with all set, so it is labelled "所有地点" but searches
        // by the district name.
        mStringerlist.add(new AreaStringer(mDistrict, true));

        for (int i = 0; i < mAreas.size(); i++) {
            mStringerlist.add(new AreaStringer(mAreas.get(i), false));
        }

        mListView.setAdapter(new TextNavigationAdapter(this, mStringerlist));

        mListView.setOnItemClickListener(this);
    }

    /**
     * Index-aligned with the list rows: position N maps to element N.
     */
    private List<AreaStringer> mStringerlist;

    private static final class AreaStringer extends BaseStringer<String> {
        private boolean mAll;

        public AreaStringer(String obj, boolean all) {
            super(obj);
            mAll = all;
        }

        @Override
        public String toString() {
            // Only the label changes; get() still returns the wrapped string.
            return mAll ? "所有地点" : mObject;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Place p = new Place();

        p.setCity(mCity.getName());
        // For example, position 0 gives the district name and position 2 gives mAreas.get(1).
        p.setAddress(mStringerlist.get(position).get());
        Env.getController().search(this, "", null, p, "search", "0", "200");
    }
}
