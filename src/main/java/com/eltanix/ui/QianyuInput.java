/*
 * Turns a click into a request for input: text stored in the QianyuContext under the request id
 * becomes a keyword value via QianyuSystem, then QianyuInputActivity is started with it and the
 * display string as extras. Each constructor sets only one host, which then receives the result.
 */
package com.eltanix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.eltanix.platform.QianyuSystem;

/**
 * Click listener that starts {@link QianyuInputActivity} for a result,
 * either from an activity or from a fragment.
 */
public class QianyuInput implements View.OnClickListener {

	private Activity activity = null;
	private Fragment fragment = null;
	private QianyuContext qianyuContext;
	private String displayStr = null;
	private String keywordId = null;
	private int requestId;

	public QianyuInput(Activity activity, QianyuContext qianyuContext, String displayStr, int requestId) {
		this.activity = activity;
		this.qianyuContext = qianyuContext;
		this.displayStr = displayStr;
		this.requestId = requestId;
	}

	public QianyuInput(Fragment fragment, QianyuContext qianyuContext, String displayStr, int requestId) {
		this.fragment = fragment;
		this.qianyuContext = qianyuContext;
		this.displayStr = displayStr;
		this.requestId = requestId;
	}
	@Override
	public void onClick(View view) {
		// The stored value must be a String; any other type throws a ClassCastException here.
		String keywordText = (String) qianyuContext.getQianyuContext(requestId);
		keywordId = QianyuSystem.getKeywordList(keywordText);
		Context context = activity;
		if( null == context ) {
			// A detached fragment returns no activity, leaving context null so the click does
			// nothing.
			context = fragment.getActivity();
		}
		if(null != context) {
			Intent intent = new Intent(context, QianyuInputActivity.class);
			//fill the bundle
			Bundle bundle = new Bundle();
			bundle.putString(QianyuUICommon.displayStr, displayStr);
			bundle.putString(QianyuUICommon.keyword, keywordId);
			intent.putExtras(bundle);	
			// sending the request
			if (fragment != null) {
				// The request id doubles as the request code, so the host's onActivityResult can
				// match the reply.
				fragment.startActivityForResult((intent), requestId);
			}
			else {
				activity.startActivityForResult((intent), requestId);
			}
		}
	}
	
	
}
