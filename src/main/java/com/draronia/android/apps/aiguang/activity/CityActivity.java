/*
 * Lets the user pick a city from a searchable list and switch to it. With an empty search box the
 * list shows a GPS-located city row followed by the hot cities; typing rebuilds the list so it
 * holds only cities whose match accepts the current text. Tapping any row whose view tag holds a
 * City switches to that city and closes the screen. The GPS row is one view that is kept across
 * rebuilds; its text and tag are refreshed from the stored address on every rebuild and whenever
 * the new-location broadcast arrives, which is listened for between onCreate and onDestroy.
 */
package com.draronia.android.apps.aiguang.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangFragmentActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.types.City;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.widget.MergeAdapter;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends AiguangFragmentActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private EditText mEdit;
    private MergeAdapter mListAdapter;
    private TextView mGpsCityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_switch_city);
        mListView = (ListView)findViewById(R.id.list_view);

        mEdit = (EditText)findViewById(R.id.edit_search);
        mEdit.addTextChangedListener(mTextWatcher);

        mGpsCityView = (TextView)createGpsCityView();
        // createCityListItem tagged the placeholder with a City; clearing the tag makes taps on it
        // do nothing until a supported city has been found.
        mGpsCityView.setTag(null);
        // A null prefix counts as empty, so the first list is the GPS and hot-city layout.
        updateListView(null);
        // Must stay paired with the unregisterReceiver in onDestroy, or the receiver outlives the
        // activity.
        registerReceiver(mNewLocationReceiver, new IntentFilter("com.draronia.android.intent.action.bc.new_location"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mNewLocationReceiver);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tags come from createCityListItem, CityListAdapter.getView or updateGpsCityView; rows
        // without a City tag, such as an unsupported GPS city, are ignored.
        Object tag = view.getTag();
        if(tag != null && tag instanceof City) {
            City city = (City)tag;
            UIUtils.switchCity(this, city);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke replaces the whole adapter; clearing the box returns to the default
            // layout.
            updateListView(mEdit.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Linear scan over all cities in provider order; when nothing matches, the empty list shows an
     * empty ListView without headers.
     */
    private List<City> findMatchCities(String prefix) {
        List<City> matches = new ArrayList<City>();
        List<City> all = Env.getDataProvider().getAllCities();
        for(City city : all) {
            if(city.match(prefix)) {
                matches.add(city);
            }
        }
        return matches;
    }

    /**
     * A fresh MergeAdapter is built each call, so the default branch has two headers, the GPS row
     * and the hot cities, while the search branch has matches only.
     */
    private void updateListView(String prefix) {
        mListAdapter = new MergeAdapter();
        if(TextUtils.isEmpty(prefix)) {
            mListAdapter.addView(ListViewUtils.createSectionListItem(this, mListView, "GPS定位城市"));
            // The same mGpsCityView instance is reused on each rebuild, so a city already found is
            // not lost when the search box is cleared.
            mListAdapter.addView(mGpsCityView, true);
            mListAdapter.addView(ListViewUtils.createSectionListItem(this, mListView, "热门城市"));
            mListAdapter.addAdapter(new CityListAdapter(this, Env.getDataProvider().getHotCities()));
        } else {
            List<City> cities = findMatchCities(prefix);
            mListAdapter.addAdapter(new CityListAdapter(this, cities));
        }
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        // Runs last so the GPS row reflects the latest stored address each time the list is
        // rebuilt.
        updateGpsCityView();
    }

    private View createCityListItem(City city) {
        TextView tv = (TextView)getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mListView, false);
        tv.setText(city.getName());
        tv.setTag(city);
        return tv;
    }

    private View createGpsCityView() {
        return createCityListItem(new City("定位中...", "...", "...", false, false, false, null));
    }
    /**
     * With no stored address or city the view is left unchanged, so the placeholder text stays.
     */
    private void updateGpsCityView() {
        Preference pref = Preference.getInstance();
        if(pref.getAddress() != null && pref.getAddress().getCity() != null) {
            City city = Env.getDataProvider().findCity(pref.getAddress().getCity());
            if(city == null) {
                // An unsupported city shows its name with a note and loses its tag, so tapping it
                // does nothing.
                mGpsCityView.setText(pref.getAddress().getCity() + ", 当前不支持, 无法切换");
                mGpsCityView.setTag(null);
            } else {
                mGpsCityView.setText(city.getName());
                mGpsCityView.setTag(city);
            }
        }
    }

    private BroadcastReceiver mNewLocationReceiver = new BroadcastReceiver() {

        // Only refreshes the GPS row's text and tag; the adapter is not rebuilt.
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGpsCityView();
        }

    };

    /**
     * Adapter over a fixed list of cities; the item ID is simply the position.
     */
    private static class CityListAdapter extends BaseAdapter {
        private List<City> mCities;
        private Activity mActivity;

        public CityListAdapter(Activity activity, List<City> cities) {
            mActivity = activity;
            mCities = cities;
        }

        @Override
        public int getCount() {
            return mCities.size();
        }

        @Override
        public Object getItem(int position) {
            return mCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are assumed to be the TextView inflated here.
            if(convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            TextView tv = (TextView)convertView;
            tv.setText(mCities.get(position).getName());
            // The tag is what lets onItemClick recover the City.
            tv.setTag(mCities.get(position));
            return convertView;
        }


    }
}
