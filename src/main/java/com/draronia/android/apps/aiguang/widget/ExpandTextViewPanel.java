/*
 * Shows a header row that expands or collapses a detail panel beneath it, built from the
 * expand_tv_panel layout. init inflates the layout, routes clicks on the head and on elong_tel to
 * onClick, and starts collapsed with the panel at zero height and arrow_down showing. Each head
 * click flips mIsOpen, switches the panel between wrap-content and zero height and swaps which
 * arrow is visible. setTitle fills the head and setPanel fills the panel rows from a HoteRoom,
 * while an elong_tel click dials the number of the Biz in that view's tag and records it with
 * StatHelper.
 */
package com.draronia.android.apps.aiguang.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.HoteRoom;
import com.draronia.android.apps.aiguang.util.TextViewUtils;
import com.draronia.android.common.utils.SystemUtils;

public class ExpandTextViewPanel extends FrameLayout implements View.OnClickListener{

	/**
	 * True while the panel is expanded; only onClick changes it, and it starts false to match the
	 * zero-height panel set up in init.
	 */
	private boolean mIsOpen = false;

	private View mHead;
	private View mPanel;

	/**
	 * Kept for the StatHelper and dialing calls in onClick.
	 */
	private Context mContext;
	
	public ExpandTextViewPanel(Context context) {
		super(context);

		this.mContext = context;

		this.init(context);

	}

	public ExpandTextViewPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;

		this.init(context);
	}

	@Override
	public void onClick(View v) {
		if(R.id.head == v.getId()){
			mIsOpen = !mIsOpen;

			// Expanding gives the panel wrap-content height so it measures to its rows; collapsing
			// sets height 0, which hides it while keeping it in the layout.
			if(mIsOpen){
				//展开
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);

				mPanel.setLayoutParams(ll);
				
				ImageView arrow_left = (ImageView)mHead.findViewById(R.id.arrow_left);
				ImageView arrow_down = (ImageView)mHead.findViewById(R.id.arrow_down);
				
				arrow_left.bringToFront();
				arrow_left.setVisibility(View.VISIBLE);
				arrow_down.setVisibility(View.INVISIBLE);

			}else{
				//收缩
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						0);

				mPanel.setLayoutParams(ll);
				
				ImageView arrow_left = (ImageView)mHead.findViewById(R.id.arrow_left);
				ImageView arrow_down = (ImageView)mHead.findViewById(R.id.arrow_down);
				
				arrow_down.bringToFront();
				arrow_down.setVisibility(View.VISIBLE);
				arrow_left.setVisibility(View.INVISIBLE);

			}

			invalidate();

		}else if(R.id.elong_tel == v.getId()){
			// The tag must hold a Biz, and this class does not set it; an empty phone number skips
			// dialing and both stat calls.
			Biz biz = (Biz)v.getTag();
			
			if(!TextUtils.isEmpty(biz.getElongTel())){
				StatHelper.onClick(mContext, "elongtel_text");
				SystemUtils.dial(mContext, biz.getElongTel());
				StatHelper.onDial(mContext, biz.getCity(), biz.getId(), biz.getElongTel());
			}
		}
	}

	public void setTitle(HoteRoom room){
		TextView roomType = (TextView) mHead.findViewById(R.id.roomtype);
		TextView price_roomfull = (TextView) mHead.findViewById(R.id.price_roomfull);

		String[] titleDetails = room.getTitleDetails();
		// Any exception here, for example from an empty titleDetails array, is only logged, and
		// views not yet set keep their old text.
		try {
			roomType.setText(titleDetails[0]);

			if (room.isAblePreBook()) {
				// The price is the last title detail; with pre-booking the suffixed string gets
				// the red 255, 0, 0 color over the range 0 to length-1, otherwise the full-room
				// text replaces it.
				String valueString = titleDetails[titleDetails.length - 1]+"元起";
				SpannableStringBuilder ssb = TextViewUtils.getColorSpannableString(valueString, 0, valueString.length()-1, 255, 0, 0);
				price_roomfull.setText(ssb);
			} else {
				price_roomfull.setText("满房");
			}
		} catch (Exception e) {
			Log.e("","预定数据异常");
		}

	}

	public void setPanel(HoteRoom room){
		String[] descDetails = room.getDescDetails();
		// Only indices 0, 1, 2 and 4 are read, into bed_type, wide_net, area and floor; a view is
		// made visible only when its entry exists and is non-null, otherwise it keeps its layout
		// visibility.
		if (descDetails != null){
			if (descDetails.length > 0 && descDetails[0] != null) {
				TextView bedType = (TextView) mPanel.findViewById(R.id.bed_type);
				bedType.setText(descDetails[0]);
				bedType.setVisibility(View.VISIBLE);
			}

			if (descDetails.length > 1 && descDetails[1] != null) {
				TextView wideNet = (TextView) mPanel.findViewById(R.id.wide_net);
				wideNet.setText(descDetails[1]);
				wideNet.setVisibility(View.VISIBLE);
			}

			if (descDetails.length > 2 && descDetails[2] != null) {
				TextView area = (TextView) mPanel.findViewById(R.id.area);
				area.setText(descDetails[2]);
				area.setVisibility(View.VISIBLE);
			}

			if (descDetails.length > 4 && descDetails[4] != null) {
				TextView floor = (TextView) mPanel.findViewById(R.id.floor);
				floor.setText(descDetails[4]);
				floor.setVisibility(View.VISIBLE);
			}
		}
	}

	private void init(Context context){
		LinearLayout expandPanel = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.expand_tv_panel, null);
		
		mHead = expandPanel.findViewById(R.id.head);
		mHead.setOnClickListener(this);
		
		mPanel = expandPanel.findViewById(R.id.panel);
		
		View dial_elong_btn = mPanel.findViewById(R.id.elong_tel);
		dial_elong_btn.setOnClickListener(this);

		// Start collapsed with zero height and the down arrow, matching mIsOpen being false.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				0);

		mPanel.setLayoutParams(ll);
		
		ImageView arrow_left = (ImageView)mHead.findViewById(R.id.arrow_left);
		ImageView arrow_down = (ImageView)mHead.findViewById(R.id.arrow_down);
		
		arrow_down.bringToFront();
		arrow_down.setVisibility(View.VISIBLE);
		arrow_left.setVisibility(View.INVISIBLE);

		this.addView(expandPanel);
	}
}
