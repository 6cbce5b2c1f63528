/*
 * Draws the rows of a list of favorite businesses. The outer class only holds the nested
 * BaseListAdapter, whose getView fills each row with the business's logo, name, phone, special
 * text and its distance from the current location. Each row keeps its business as the view tag, so
 * code holding the row can get the business back from it.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.util.Functions;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.widget.BaseListAdapter;
import com.draronia.android.common.widget.WebImageView;

import java.util.List;

public class FavoriteBizListAdapter {
    
    public static class FavoriteBizListInnerAdapter extends BaseListAdapter<Biz> {

        public FavoriteBizListInnerAdapter(Activity activity, List<Biz> bizs) {
            super(activity, bizs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is taken from the parent's context, not from the activity given to the
            // constructor.
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            if (convertView == null) {
                convertView = li.inflate(R.layout.list_item_favorite_biz, parent, false);
            }

            Biz biz = getList().get(position);
            convertView.setTag(biz);

            WebImageView pic_iv = (WebImageView) convertView.findViewById(R.id.icon);
            // Loads the logo from its URI, passing along the int that Functions.TAG2ICON produces
            // from the rank tag.
            UIUtils.setWebImageUri(
                null, pic_iv, biz.getLogoUri(),
                Functions.TAG2ICON.convert(biz.getRankTag()).intValue());

            TextView name_tv = (TextView) convertView.findViewById(R.id.title);
            name_tv.setText(biz.getName());

            // The view named tel_tv sits in the R.id.tag slot and shows the phone number; the
            // address slot below shows getSpecial, not an address.
            TextView tel_tv = (TextView) convertView.findViewById(R.id.tag);
            tel_tv.setText(biz.getTel());

            TextView address_tv = (TextView) convertView.findViewById(R.id.address);
            address_tv.setText(biz.getSpecial());

            TextView distance_tv = (TextView) convertView.findViewById(R.id.distance);
            // The distance string is built from the business's coordinate using the activity kept
            // by the base adapter.
            distance_tv.setText(UIUtils.getCurrentDistanceString(biz.getGpsCoord(), mActivity));

            return convertView;
        }

    }

    
}
