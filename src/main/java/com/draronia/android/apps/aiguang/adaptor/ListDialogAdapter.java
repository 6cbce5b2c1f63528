/*
 * Shows a list of strings in a dialog, with a check mark on the entry that equals the selected
 * string. The constructor finds that entry's index once, and getView compares each position
 * against it.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draronia.android.ablife.R;

import java.util.List;

public class ListDialogAdapter extends BaseAdapter{

    private Activity mActivity;
    private List<String> mLists;
    private int         mSelectedIndex;

    public ListDialogAdapter(Activity activity, List<String> lists) {
        this(activity, lists, null);
    }

    public ListDialogAdapter(Activity activity, List<String> lists,
                             String selected) {
        mActivity = activity;
        mLists = lists;
        // -1 means no match, so no row shows the check mark; if the string appears more than once,
        // only the first match is marked.
        mSelectedIndex = -1;
        if (mLists != null && selected != null) {
            for (int i = 0; i < mLists.size(); ++i) {
                if (selected.equals(mLists.get(i))) {
                    mSelectedIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end of the list return null instead of failing.
        return mLists != null && position < mLists.size() ? mLists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions, which stay stable as long as the list is not changed.
        return true;
    }

    @Override
    public View getView(int id, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so nothing from an
        // earlier row can carry over.
        View view = mActivity.getLayoutInflater().inflate(R.layout.list_item_dialog,
            parent, false);
        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        tv.setText(mLists.get(id));
        View iv = view.findViewById(R.id.ic_checked);
        if (id == mSelectedIndex) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
        return view;
    }

}
