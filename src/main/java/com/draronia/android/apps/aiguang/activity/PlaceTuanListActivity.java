/*
 * Hosts a PlaceTuanListFragment for the place passed in the intent, inside the fragment_container
 * layout. It also adds the shared home menu.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangFragmentActivity;
import com.draronia.android.apps.aiguang.fragment.PlaceTuanListFragment;
import com.draronia.android.apps.aiguang.types.Place;

public class PlaceTuanListActivity extends AiguangFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		
		Intent intent = getIntent();
		Place place = intent.getParcelableExtra("com.draronia.android.intent.extra.place");
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The place and the label "nearby_tuan_list" are passed to the fragment's factory method.
		PlaceTuanListFragment fragment = PlaceTuanListFragment.newInstance(place, "nearby_tuan_list");
		// replace removes any fragment already in the container, so on recreation this new
		// instance takes the place of the restored one.
		transaction.replace(R.id.fragment_container, fragment, "tag");
		transaction.commit();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.home, menu);
        // Returning true makes the inflated home menu show.
        return true;
    }
}
