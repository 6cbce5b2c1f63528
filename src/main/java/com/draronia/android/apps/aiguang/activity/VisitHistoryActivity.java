/*
 * Shows the businesses the user has visited, read through VistHistoryAdapter, and opens
 * BizInfoActivity for a tapped row. Page loads are reported back through onTaskComplete, and a
 * page with zero items swaps the list for a text view that says there is no history. Whether that
 * empty view is visible also decides which options-menu items appear. The clear item wipes the
 * stored history and builds a fresh adapter, which can again lead to the empty state.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.ActivityMixin;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.adaptor.PageTaskListener;
import com.draronia.android.apps.aiguang.adaptor.VistHistoryAdapter;
import com.draronia.android.apps.aiguang.database.DatabaseService;
import com.draronia.android.apps.aiguang.mixin.PicMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.types.Biz;

import java.util.List;

public class VisitHistoryActivity extends AiguangActivity implements
		OnItemClickListener, PageTaskListener<Biz> {
	private VistHistoryAdapter mAdapter;
	private TextView mEmptyView;
	private ListView mListView;
	private ActivityMixin mPicMenuItemActivityMixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("最近浏览");
		setContentView(R.layout.activity_list);
		mListView = (ListView) findViewById(R.id.list_view);
		mEmptyView = (TextView) findViewById(R.id.empty);
		// Hidden at first, so the list shows until a load reports zero items.
		mEmptyView.setVisibility(View.GONE);
		resetListView();
		// Built after the ListView is found because the mixin is given that list; the same
		// instance is removed in onDestroy.
		mPicMenuItemActivityMixin = new PicMenuItemActivityMixin(mListView);
		addActivityMixin(mPicMenuItemActivityMixin);
	}

	@Override
	protected void onDestroy() {
		removeActivityMixin(mPicMenuItemActivityMixin);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.history, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The empty view's visibility stands for "no history": all three items are hidden then,
		// while otherwise only clear is forced visible and show_pic/hide_pic are left as they are.
		if (mEmptyView.getVisibility() == View.VISIBLE) {
			menu.findItem(R.id.clear).setVisible(false);
			menu.findItem(R.id.show_pic).setVisible(false);
			menu.findItem(R.id.hide_pic).setVisible(false);
		} else {
			menu.findItem(R.id.clear).setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass gets the first chance, and if it consumes the item this method stops.
		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.clear:
			DatabaseService db = new DatabaseService(this);
			db.clearVisitHistory();
			// The new adapter reloads from the emptied table, so a zero-count result will switch
			// the screen to the empty view through onTaskComplete.
			resetListView();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object tag = view.getTag();
		// Only rows whose view tag is a Biz open details; taps on any other view are ignored.
		if (tag != null && tag instanceof Biz) {
			Intent intent = new Intent(this, BizInfoActivity.class);
			final Biz biz = (Biz) tag;
			// Both the id and the whole Biz are sent, along with log extras naming this page and
			// the tapped row position.
			intent.putExtra("com.draronia.android.intent.extra.biz_id", biz.getId());
			intent.putExtra("com.draronia.android.intent.extra.biz", biz);
			intent.putExtra("log_from_page", "history");
			intent.putExtra("log_from_index", position);
			startActivity(intent);
		}
	}

	@Override
	public void onTaskComplete(PageTaskListener<Biz> task, List<Biz> list,
			int count, int start, int total, Object extras) {
		// Only a zero count matters here; the list, start, total and extras are not used.
		if (count == 0) {
			setEmptyView();
		}
	}

	private void resetListView() {
		// Undoes setEmptyView so a reload after clearing starts with the list visible; the
		// activity is passed twice to the adapter and is also the PageTaskListener<Biz>.
		mEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mAdapter = new VistHistoryAdapter(this, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void setEmptyView() {
		mListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setText("还没有浏览历史，赶快去搜索吧");
	}
}
