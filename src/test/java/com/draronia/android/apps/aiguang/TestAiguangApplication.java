package com.draronia.android.apps.aiguang;

/**
 * Robolectric takes this in place of AiguangApplication in tests (its Test-prefix convention).
 * Robolectric ends every test with onTerminate(), which no device calls and which here would run
 * onExit() and its System.exit(0); the test host skips it.
 */
public class TestAiguangApplication extends AiguangApplication {

	@Override
	public void onTerminate() {
	}
}
