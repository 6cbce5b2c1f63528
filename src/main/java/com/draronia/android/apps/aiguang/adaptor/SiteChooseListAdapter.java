/*
 * Lists places to choose from, each as a clickable text row that carries its place and is labeled
 * by getPlaceDescription.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.common.utils.StringUtils;
import com.draronia.android.common.widget.BaseListAdapter;

import java.util.List;

public class SiteChooseListAdapter extends BaseListAdapter<Place> {

    public SiteChooseListAdapter(Activity activity, List<Place> lists) {
        super(activity, lists);
    }

    @Override
    public View getView(int id, View convertView, ViewGroup parent) {
        Place place = (Place) getItem(id);
        View v =  ListViewUtils.createClickableTextListItem(
            convertView, parent, getPlaceDescription(place), place);

        return v;
    }

    private String getPlaceDescription(Place place) {
        // The current-location flag is checked before the city flag, and each gives a fixed label;
        // other places show their name and address joined by a colon, so name A and address B give
        // A:B.
        return place.isCurrent() ? "当前位置" : place.isCity() ? "全市" :
                 StringUtils.concat(":", new String[]{place.getName(), place.getAddress()});
    }
}
