/*
 * Shows a hotel business's room types as one scrolling list. onCreate takes the Biz parcelable
 * from the "biz" extra, uses its name as the title, then calls init. init wraps each room from
 * Biz.getRooms in an ExpandTextViewPanel, adds the friend prompt view after them, and sets the
 * MergeAdapter on the list. Each panel's elong_tel view carries the Biz as its tag.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.HoteRoom;
import com.draronia.android.apps.aiguang.widget.ExpandTextViewPanel;
import com.draronia.android.common.widget.MergeAdapter;

/**
 * 展示所有房间类型列表
 *
 */
public class PreBookElongActivity extends AiguangActivity{
	private MergeAdapter mListAdapter;
	private Biz mBiz;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_prebook_elong);
        
		Intent intent  = getIntent();
		if(intent.getExtras() != null){
			mBiz = (Biz) intent.getExtras().getParcelable("biz");
		}
		
		// Both the title and init read mBiz, so the launching intent must supply a Biz under
		// "biz".
		setTitle(mBiz.getName());
        init();
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.list_view);
		mListAdapter = new MergeAdapter();
		
		Group<HoteRoom> rooms = mBiz.getRooms();
		for(HoteRoom room : rooms){
			View view = createExpandTVPanel(room);
			mListAdapter.addView(view, true);
		}
		
		View friendPrompt = getLayoutInflater().inflate(R.layout.friend_prompt, null);
		// The prompt is added after the room loop, so it always ends up as the last row, below
		// every room.
		mListAdapter.addView(friendPrompt, true);
		
		mListView.setAdapter(mListAdapter);
	}
	
	private View createExpandTVPanel(HoteRoom room) {
		
		ExpandTextViewPanel expandTVPanel = new ExpandTextViewPanel(this);
		
		// The panel becomes a ListView row, so it takes AbsListView.LayoutParams: full width,
		// height sized to its content.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		expandTVPanel.setLayoutParams(lp);
		
		expandTVPanel.setTitle(room);
		expandTVPanel.setPanel(room);
		
		// 把酒店信息作为tag放到电话按钮上
		expandTVPanel.findViewById(R.id.elong_tel).setTag( mBiz );
		return expandTVPanel;
	}
	
}
