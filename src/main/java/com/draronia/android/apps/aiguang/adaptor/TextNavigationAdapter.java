/*
 * Shows any list of items as plain text navigation rows, using each item's toString as the row
 * text through ListViewUtils.createTextNavigationItem.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.common.widget.BaseListAdapter;

import java.util.List;

public final class TextNavigationAdapter<T> extends BaseListAdapter<T> {

    public TextNavigationAdapter(Activity activity, List<T> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row text depends only on toString, so items need a readable toString.
        return ListViewUtils.createTextNavigationItem(convertView, parent, getItem(position).toString());
    }

}
