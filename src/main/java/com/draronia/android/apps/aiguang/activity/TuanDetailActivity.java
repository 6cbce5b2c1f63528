/*
 * Hosts a TuanDetailFragment for one deal, passing it the deal object and the deal id read from
 * the launching intent, and adds the home options menu.
 */
package com.draronia.android.apps.aiguang.activity;

import android.os.Bundle;
import android.view.Menu;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangFragmentActivity;
import com.draronia.android.apps.aiguang.fragment.TuanDetailFragment;
import com.draronia.android.apps.aiguang.types.Tuan;

public class TuanDetailActivity extends AiguangFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		// 传递2个参数，传递对象和公共参数
		Tuan deal = (Tuan) getIntent().getParcelableExtra(
				"com.draronia.android.intent.extra.tuan");
		String tuanId = getIntent().getStringExtra(
				"com.draronia.android.intent.extra.tuan_id");

		// replace puts the fragment in the container under the tag "tag". Either extra may be
		// absent, in which case it reads as null and is passed to newInstance as is.
		getSupportFragmentManager().
			beginTransaction().
			replace(R.id.fragment_container,
					TuanDetailFragment.newInstance(deal, tuanId), "tag")
			.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.home, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
