package com.draronia.android.apps.aiguang.activity;

import static org.junit.Assert.*;

import android.app.Activity;

import com.draronia.android.apps.aiguang.AppTestBase;
import com.draronia.android.apps.aiguang.modules.main.MainTabActivity;
import com.draronia.android.apps.aiguang.modules.main.NearbyActivity;

import org.junit.Test;

public class StartupTest extends AppTestBase {

	@Test
	public void splashLeadsToNearbyTab() {
		MainTabActivity main = startApp();
		assertNotNull(main);
		Activity tab = currentTab(main);
		assertTrue(tab instanceof NearbyActivity);
		System.out.println(allText(tab));
	}
}
