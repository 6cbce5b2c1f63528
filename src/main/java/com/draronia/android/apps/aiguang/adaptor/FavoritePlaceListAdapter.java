/*
 * Lists favorite places, building each row through ListViewUtils.createFavoritePlaceItem from the
 * recycled view, the parent and the place at that position.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.common.widget.BaseListAdapter;

import java.util.List;

public class FavoritePlaceListAdapter extends BaseListAdapter<Place> {

    /**
     * Takes no activity; all row building goes through ListViewUtils with the parent view.
     */
    public FavoritePlaceListAdapter(List<Place> places) {
        super(places);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = ListViewUtils.createFavoritePlaceItem(convertView, parent, (Place) getItem(position));

        return v;
    }
}
