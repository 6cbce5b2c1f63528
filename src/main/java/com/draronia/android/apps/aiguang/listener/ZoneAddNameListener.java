/*
 * Starts adding a place to the user's list. It is a dialog click handler that closes the dialog
 * when the address is empty. Otherwise it opens a "choose type" list of five place names. The
 * index picked there is passed on to a ZoneAddListener built from the same city, address and
 * coordinates.
 */
package com.draronia.android.apps.aiguang.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.draronia.android.apps.aiguang.adaptor.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZoneAddNameListener implements DialogInterface.OnClickListener {
	private String mAddress;
	private Activity mActivity;
	private String mCity;
	private String mMapx;
	private String mMapy;

	public ZoneAddNameListener(Activity activity, String city, String address, String mapx, String mapy) {
		mAddress = address;
		mActivity = activity;
		mCity = city;
		mMapx = mapx;
		mMapy = mapy;
	}

	public void onClick(DialogInterface dialog, int which) {

		// mAddress must not be null here.
		if (mAddress.length() == 0) {
			dialog.dismiss();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			// These names and their order must stay the same as in ZoneAddListener, which resolves
			// the clicked index against its own copy.
			List<String> names = new ArrayList<String>();
			names.add("工作地");
			names.add("居住地");
			names.add("关注地一");
			names.add("关注地二");
			names.add("关注地三");
			ListDialogAdapter lda = new ListDialogAdapter(mActivity, names, null);
			builder.setTitle("选择类型");
			builder.setAdapter(lda, new ZoneAddListener(mActivity, mCity, mAddress, mMapx, mMapy));
			AlertDialog dlg = builder.create();
			dlg.show();
		}
	}
}
