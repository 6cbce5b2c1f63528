// Stand-in for the Qianyu speech-input SDK's UI constants (the SDK is not available to this build).
package com.eltanix.ui;

public class QianyuUICommon {

	/** Result code of a successful recognition, apart from RESULT_OK (-1) and RESULT_CANCELED (0). */
	public static final int SR_RESULT_OK = 2;

	/** Extra: the prompt shown to the user. */
	public static final String displayStr = "displayStr";
	/** Extra: the keyword list id. */
	public static final String keyword = "keyword";
	/** Result extra: the recognised text. */
	public static final String firstSrResult = "firstSrResult";
}
