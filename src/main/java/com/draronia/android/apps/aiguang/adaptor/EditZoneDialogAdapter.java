/*
 * Shows each place in a dialog list as its name and address joined by a colon, and shows a delete
 * icon only on places marked deletable.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.common.widget.BaseListAdapter;

import java.util.List;

public class EditZoneDialogAdapter extends BaseListAdapter<Place> {

    public EditZoneDialogAdapter(Activity activity, List<Place> list) {
        super(activity, list);
    }

    @Override
    public View getView(int id, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(
                R.layout.list_item_edit_zone_dialog, parent, false);
        }
        TextView tv = (TextView)convertView.findViewById(android.R.id.text1);
        Place place = (Place)getItem(id);
        // Example: a place named A with address B shows as A:B.
        tv.setText(place.getName() + ":" + place.getAddress());
        
        // The icon's visibility is set in both branches because a recycled view may come from
        // either kind of place; non-deletable rows also stop taking clicks and focus.
        if (!place.isDeletable()) {
            convertView.findViewById(R.id.delete_icon).setVisibility(View.GONE);
            convertView.setClickable(false);
            convertView.setFocusable(false);
        } else {
            convertView.findViewById(R.id.delete_icon).setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
