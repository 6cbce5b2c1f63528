/*
 * Same share settings screen, inflated from a different layout resource.
 */
package com.draronia.android.apps.aiguang.fragment;

import com.draronia.android.ablife.R;

public class ShareWeiboSettingsFragment extends ShareWeiboSettings2Fragment {
	
	@Override
	protected int getRootViewResource(){
		return R.layout.fragment_share_weibo_settings;
	}
}
