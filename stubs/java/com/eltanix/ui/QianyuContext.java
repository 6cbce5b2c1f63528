// Stand-in for the Qianyu speech-input SDK's context interface (the SDK is not available to this
// build).
package com.eltanix.ui;

public interface QianyuContext {

	Object getQianyuContext(int id);
}
