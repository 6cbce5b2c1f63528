/*
 * Indents each dialog entry by its level: ListDialogAdapter draws the row, and then the text is
 * prefixed with two spaces for each level. mLevels needs an entry for every position in the string
 * list.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class LevelListDialogAdapter extends ListDialogAdapter {

    private List<Integer> mLevels;

    public LevelListDialogAdapter(Activity activity, List<String> list, List<Integer> levels) {
        this(activity, list, levels, null);
    }

    public LevelListDialogAdapter(Activity activity, List<String> list, List<Integer> levels,
                                  String selected) {
        super(activity, list, selected);
        mLevels = levels;
    }

    @Override
    public View getView(int id, View convertView, ViewGroup parent) {
        View view = super.getView(id, convertView, parent);
        StringBuffer tempSpace = new StringBuffer();
        // Example: level 2 adds four spaces; level 0 or a negative level adds none.
        for (int i = 0; i < mLevels.get(id); i++) {
            tempSpace.append("  ");
        }
        TextView txt1 = (TextView) view.findViewById(android.R.id.text1);
        // Reads back the text the base row set, so the base row's check mark and text are kept and
        // only the indent is added.
        txt1.setText(tempSpace + txt1.getText().toString());
        return view;
    }

}
