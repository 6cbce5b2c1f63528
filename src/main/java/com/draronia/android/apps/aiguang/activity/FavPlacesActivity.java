/*
 * Lists the saved places of the city named in the city_name intent extra, and starts a search for
 * a place when its row is tapped. Each place is shown through Functions.PLACE2FULLSTRING, and the
 * list positions match mPlaces, so a tapped position indexes straight back into it.
 */
package com.draronia.android.apps.aiguang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.City;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.Functions;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.widget.BaseListAdapter;

import java.util.List;

public class FavPlacesActivity extends AiguangActivity implements
        AdapterView.OnItemClickListener {

    private ListView mListView;
    private List<Place> mPlaces;
    private City mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mListView = (ListView) findViewById(R.id.list_view);

        // findCity's result is used without a null check, so the extra must name a known city.
        mCity = Env.getDataProvider().findCity(
                getIntent().getStringExtra("com.draronia.android.intent.extra.city_name"));
        mPlaces = Env.getDataProvider().getPlaceList(mCity.getName());

        // The converted strings keep the order of mPlaces, which onItemClick relies on.
        mListView.setAdapter(new PlaceNavigationAdapter<String>(this,
                ArrayUtils.convert(mPlaces, Functions.PLACE2FULLSTRING)));
        mListView.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Searches the chosen place with an empty keyword and no category; the remaining string
        // arguments are passed through unchanged.
        Env.getController().search(this, "", null, mPlaces.get(position),
                "search", "0", "200");
    }

    private static final class PlaceNavigationAdapter<T> extends
            BaseListAdapter<T> {

        public PlaceNavigationAdapter(final Activity activity, List<T> data) {
            super(activity, data);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is passed on so that ListViewUtils can reuse row views while scrolling.
            return ListViewUtils.createSmallTextNavigationItem(convertView,
                    parent, getItem(position).toString());
        }

    }
}
