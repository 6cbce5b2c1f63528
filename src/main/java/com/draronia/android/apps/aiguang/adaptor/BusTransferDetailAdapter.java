/*
 * Turns a bus route into rows for a transfer-detail list: the constructor walks the route's
 * segments and records, for each row, a segment and a type code, and getView draws each row from
 * that pair through UIUtils helpers. Type 0 is a walk before a segment whose foot length is
 * positive, type 1 is the ride on that segment, and type 2 is one final walk, added when the
 * route's end foot length is positive. mSegments and mSegmentType are always appended together, so
 * index i in one matches index i in the other.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.types.BusRoute;
import com.draronia.android.apps.aiguang.types.BusSegment;
import com.draronia.android.apps.aiguang.util.UIUtils;

import java.util.ArrayList;

public class BusTransferDetailAdapter extends BaseAdapter {

    private Activity        mActivity;

    private BusRoute        mRoute;

    private String          mEndAddress;

    /**
     * These two lists run in parallel, and a segment with a walk appears twice. Example: segment A
     * with foot length 100, segment B with foot length 0 and an end foot length of 50 give four
     * rows: A/0, A/1, B/1, empty/2.
     */
    private ArrayList<BusSegment>   mSegments;
    private ArrayList<Integer>      mSegmentType;

    public BusTransferDetailAdapter(Activity activity, BusRoute route, String endAddress) {
        mSegments = new ArrayList<BusSegment>();
        mSegmentType = new ArrayList<Integer>();
        for (int i = 0; i < route.getSegments().size(); ++i) {
            BusSegment s = route.getSegments().get(i);
            if (s.getFootLength() > 0) {
                mSegments.add(s);
                mSegmentType.add(0);
            }
            mSegments.add(s);
            mSegmentType.add(1);
        }
        if (route.getFootEndLength() > 0) {
            // The end-walk row holds a new empty BusSegment only to keep the two lists the same
            // length; getView draws that row from mRoute and mEndAddress instead.
            mSegments.add(new BusSegment());
            mSegmentType.add(2);
        }

        mActivity = activity;
        mRoute = route;
        mEndAddress = endAddress;
    }

    /**
     * Out-of-range positions fall back to type 0 instead of failing.
     */
    public int getType(int position) {
        return position >= 0 && position < mSegments.size() ?
            mSegmentType.get(position) : 0;
    }

    @Override
    public int getCount() {
        return mSegments.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mSegments.size()
               ? mSegments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(
                      R.layout.list_item_segment, parent, false);
        }

        TextView index = (TextView) convertView.findViewById(R.id.index);
        // Rows are numbered from 1, so position 0 shows 1.
        index.setText(String.valueOf(position + 1));

        TextView line1TextView = (TextView) convertView.findViewById(R.id.line1);
        TextView line2TextView = (TextView) convertView.findViewById(R.id.line2);

        BusSegment bs = mSegments.get(position);
        int segnmentType = mSegmentType.get(position);

        line2TextView.setText("");
        if (segnmentType == 0) {
            UIUtils.setTransferDetailFootSegment(mActivity, line1TextView, bs);
        } else if (segnmentType == 1) {
            UIUtils.setTransferDetailSegmentLine1(mActivity, line1TextView, bs);
            UIUtils.setTransferDetailSegmentLine2(mActivity, line2TextView, bs);
        } else if (segnmentType == 2) {
            UIUtils.setTransferDetailEndSegment(mActivity, line1TextView, mRoute, mEndAddress);
        }

        return convertView;
    }

}
