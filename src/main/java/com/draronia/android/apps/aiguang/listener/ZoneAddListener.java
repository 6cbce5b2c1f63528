/*
 * Handles the choice made in a place-type list dialog. The chosen index picks one of five fixed
 * names and builds a Place from the stored city, address and optional coordinates. If the address
 * already exists in that city, only a toast is shown. If the name already exists, the user is
 * asked to confirm replacing it. Otherwise the place is added at once through AddZoneTask, and on
 * success a broadcast asks for the favorites tab to open in editing mode.
 */
package com.draronia.android.apps.aiguang.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.task.AddZoneTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.common.types.GpsCoord;

import java.util.ArrayList;
import java.util.List;

public class ZoneAddListener implements DialogInterface.OnClickListener {

	/**
	 * The order must match the list shown by ZoneAddNameListener, because the clicked index is
	 * used to pick from this list.
	 */
	private List<String> mNames = new ArrayList<String>();
	private Activity mActivity;
	private String mAddress;
	private String mCity;
	private String mMapx;
	private String mMapy;
	/**
	 * Kept in a field so the confirm button's inner listener can reach the place that was built.
	 */
	private Place mPlace;

	public ZoneAddListener(Activity activity, String city, String addr, String mapx, String mapy) {
		mNames.add("工作地");
		mNames.add("居住地");
		mNames.add("关注地一");
		mNames.add("关注地二");
		mNames.add("关注地三");
		mAddress = addr;
		mCity = city;
		mMapx = mapx;
		mMapy = mapy;
		mActivity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// An index beyond the five names does nothing beyond closing the dialog.
		if (which < mNames.size()) {

			Place place = new Place();
			place.setName(mNames.get(which));
			place.setAddress(mAddress);
			place.setCity(mCity);
			// Coordinates are set only when both values are present; otherwise the place has no
			// coordinate.
			if (!TextUtils.isEmpty(mMapx) && !TextUtils.isEmpty(mMapy)) {
				place.setCoord(new GpsCoord(mMapx, mMapy));
			}
			mPlace = place;

			// A result of 0 or more means a place with this name already exists in the city.
			int id = Env.getDataProvider().getPlaceIdByName(mPlace.getCity(), mPlace.getName());
			// 地址存在将不能添加
			if (Env.getDataProvider().getPlaceIdByAddress(mPlace.getCity(), mAddress) >= 0) {
				Toast.makeText(mActivity, mAddress + "已存在，无法添加", Toast.LENGTH_SHORT).show();
			} else if (id >= 0) {
				Place place1 = Env.getDataProvider().getPlaceById(id);
				AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
				dlg.setTitle("替换提示");
				dlg.setMessage("是否将" + place1.getName() + "\"" + place1.getAddress() + "\"替换为\"" + mAddress + "\"");
				dlg.setPositiveButton("是", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						addZone(mPlace);
					}
				});
				dlg.setNegativeButton("否", null);
				dlg.show();

			} else {
				addZone(mPlace);
			}

		}
	}

	/**
	 * Runs AddZoneTask asynchronously and reports the outcome by toast. The Integer result is not
	 * read, so success depends only on the exception being null.
	 */
	private void addZone(final Place place) {
		TaskListener<Integer> addZoneTaskListener = new TaskListener<Integer>() {

			public void onTaskStart(TaskListener<Integer> listener) {

			}

			public void onTaskComplete(TaskListener<Integer> listener, Integer result, Exception e) {
				if (e == null) {
					Env.getUiToolkit().showToast("添加成功");
					// The extra carries the favorites tab id as a string and asks for editing
					// mode.
					Intent intent = new Intent("com.draronia.android.intent.action.bc.open_tab");
					intent.putExtra("com.draronia.android.intent.extra.check.id", String.valueOf(R.id.tab_favorites));
					intent.putExtra("com.draronia.android.intent.extra.is.edting", true);

					mActivity.sendBroadcast(intent);

				} else {
					Env.getUiToolkit().showToast("添加失败");
				}
			}
		};
		new AddZoneTask(addZoneTaskListener, place).execute();
	}

}
