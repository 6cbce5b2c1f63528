// Stand-in for the Qianyu speech-input SDK's engine (the SDK is not available to this build).
// No recogniser server is contacted: speech is typed in QianyuInputActivity instead.
package com.eltanix.platform;

import android.app.Activity;

public class QianyuSystem {

	public QianyuSystem(int appId, String server, Activity activity, int recordTimeout, int accurateThreshold,
			int silenceTimeout) {
	}

	public void initSystem() {
	}

	/** The keyword list id of a recognition context; the stand-in uses the context itself. */
	public static String getKeywordList(String context) {
		return context;
	}
}
