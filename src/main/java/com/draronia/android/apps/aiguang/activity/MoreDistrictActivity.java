package com.draronia.android.apps.aiguang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.adaptor.TextNavigationAdapter;

import java.util.List;

/**
 * Lists the districts of the city named in the intent; choosing one opens that district's areas.
 */
public class MoreDistrictActivity extends AiguangActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private String mCityName;
    private List<String> mDistricts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mListView = (ListView)findViewById(R.id.list_view);

        // The city name must match a known city, as in DistrictAreasActivity.
        mCityName = getIntent().getStringExtra("com.draronia.android.intent.extra.city_name");
        setTitle(mCityName);
        mDistricts = Env.getDataProvider().findCity(mCityName).getDistrictList();

        mListView.setAdapter(new TextNavigationAdapter<String>(this, mDistricts));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Env.getController().viewDistrictAreas(this, mCityName, mDistricts.get(position));
    }
}
