/*
 * Static helpers shared by the app's activities: they show or hide action-bar titles, format time
 * windows and distances as short labels, write spannable bus-transfer text into a TextView, and
 * run the dialog flows for adding, deleting and picking zones, categories and biz circles. Many of
 * them read shared state from the Preference singleton (stored address, city, picture setting) and
 * from Env's data provider. The dialog flows chain through local or nested OnClickListener
 * classes. In each one, the clicked row index is mapped back to the list handed to the adapter.
 * The listener then calls a caller-supplied callback, opens a further dialog, or hands off to
 * ZoneAddNameListener or ZoneRealDeleteListener.
 */
package com.draronia.android.apps.aiguang.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.activity.RouteMainActivity;
import com.draronia.android.apps.aiguang.adaptor.EditZoneDialogAdapter;
import com.draronia.android.apps.aiguang.adaptor.ListDialogAdapter;
import com.draronia.android.apps.aiguang.listener.ZoneAddNameListener;
import com.draronia.android.apps.aiguang.modules.main.MainTabActivity;
import com.draronia.android.apps.aiguang.types.Address;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizCircle;
import com.draronia.android.apps.aiguang.types.BizCircleTree;
import com.draronia.android.apps.aiguang.types.BusClusterBranche;
import com.draronia.android.apps.aiguang.types.BusRoute;
import com.draronia.android.apps.aiguang.types.BusSegment;
import com.draronia.android.apps.aiguang.types.Category;
import com.draronia.android.apps.aiguang.types.City;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.RouteSearchParams;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.utils.CoordUtils;
import com.draronia.android.common.utils.StringUtils;
import com.draronia.android.common.widget.WebImageView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UIUtils {
	/**
	 * Label of the extra entry appended as the last row of the biz-circle list; a pick is
	 * recognized as that entry by comparing its name with this string.
	 */
	private static final String NEW_ADDR = "添加新地区";

	/**
	 * Hide the activity specific title.
	 * 
	 * @param activity
	 */
	private static void hideActivityTitle(Activity activity) {
		// A layout without the action bar id is left untouched.
		View view = activity.findViewById(R.id.actionbar);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Set the activity specific title
	 * 
	 * @param activity
	 */
	public static void setActivityTitle(Activity activity, CharSequence title) {
		// When the activity is hosted as a child, such as inside a tab host, the parent's action
		// bar is hidden so the two bars are not both shown.
		if (activity.isChild()) {
			hideActivityTitle(activity.getParent());
		}
		View view = activity.findViewById(R.id.actionbar_title);
		// Does nothing if the layout has no title view or that view is not a TextView.
		if (view != null && view instanceof TextView) {
			TextView title_tv = (TextView) view;
			title_tv.setText(title);
		}

	}

	/**
	 * Set the activity specific title as the activity label
	 * 
	 * @param activity
	 */
	public static void setActivityLabelAsTitle(Activity activity) {

		if (activity.isChild()) {
			hideActivityTitle(activity.getParent());
		}

		try {
			// The label comes from the activity's manifest entry; if the component cannot be
			// resolved, the stack trace is printed and the title stays as it was.
			CharSequence label = activity.getPackageManager().getActivityInfo(
					activity.getComponentName(), 0).loadLabel(
					activity.getPackageManager());
			setActivityTitle(activity, label);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static String getDiscountTime(Date start, Date end) {
		// Midnight today in the default time zone is the reference; start's offset from it picks
		// the day word.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long day = 24 * 60 * 60 * 1000;
		long diff = start.getTime() - c.getTimeInMillis();
		
		StringBuilder sb = new StringBuilder();
		// The buckets are half-open day ranges measured from midnight. For example, a start of
		// today at 14:30 gives a diff of 14.5 hours, which falls in [0, day) and selects the today
		// word.
		if (diff >= -day && diff < 0) {
			sb.append("昨天");
		} else if (diff >= 0 && diff < day) {
			sb.append("今天");
		} else if (diff >= day && diff < 2*day) {
			sb.append("明天");
		} else if (diff >= 2*day && diff < 3*day) {
			sb.append("后天");
		} else {
			// Outside the range from yesterday to the day after tomorrow, start's month and day
			// are shown instead, followed by a space before the times.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd ");
			sb.append(sdf.format(start));
		}

		SimpleDateFormat sdf_start = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf_end = new SimpleDateFormat("HH:mm");
		// Only the hour and minute of end are used, so the result reads like "14:30~16:00" even if
		// end falls on another day.
		sb.append(sdf_start.format(start)).append("~").append(sdf_end.format(end));
		return sb.toString();
	}
	
	public static String getDiscountDistance(long distance) {
		// A negative distance is treated as unknown and gives an empty label.
		if (distance < 0) {
			return "";
		}else if (distance < 100) {
			return "<" + "100m";
		} else if (distance < 1000) {
			// Integer division truncates to whole tens, so 567 becomes "560m".
			return distance / 10 * 10 + "m";
		} else {
			// Kilometres are shown with one decimal, so 1234 becomes "1.2km".
			return String.format("%.1fkm", distance / 1000.0);
		}
	}

	public static String getCurrentDistanceString(GpsCoord coord, Context ctx) {
		Preference pref = Preference.getInstance();
		Address address = pref.getAddress();
		// Distance is measured from the stored address in Preference, not from a live fix; the
		// result is empty when that address, its coordinate, or coord is missing.
		if (address == null || address.getGpsCoord() == null || coord == null) {
			return "";
		}

		return getDiscountDistance(CoordUtils.getDistance(address
				.getGpsCoord(), coord));
	}

	/**
	 * Same formatting as getDiscountDistance; the result is empty when either coordinate is null.
	 */
	public static String getDistanceString(GpsCoord coord1, GpsCoord coord2,
			Context ctx) {
		if (coord1 == null || coord2 == null) {
			return "";
		}

		return getDiscountDistance(CoordUtils.getDistance(coord1, coord2));
	}

	public static void goHome(Context ctx) {
		ctx.startActivity(new Intent(ctx, MainTabActivity.class));
	}

	public static void popupSwitchCityDialog(final Activity activity,
			final String localCity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.switch_city).setMessage(
				"Gps定位您当前的城市在" + localCity + ",需要切换吗？").setPositiveButton(
				R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The city is looked up by name only when OK is pressed; cancel just
						// closes the dialog.
						switchCity(activity, Env.getDataProvider().findCity(
								localCity));
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	public static void switchCity(Context ctx, City city) {
		Preference pref = Preference.getInstance();
		// The city is stored before the broadcast is sent, so any receiver that reads the
		// preference sees the new city.
		pref.setCity(city);
		ctx.sendBroadcast(new Intent(
				"com.draronia.android.intent.action.bc.switch_city"));
	}

	public static void goRoute(Context ctx, Biz biz, String from) {
		// Without a business or its coordinate there is no destination, so nothing is started.
		if (biz == null || biz.getGpsCoord() == null) {
			return;
		}

		Intent intent = new Intent(ctx, RouteMainActivity.class);
		intent.putExtra("com.draronia.android.intent.extra.biz", biz);
		// Only the end point is set here, using the business's name and coordinate, and the search
		// is scoped to the business's city.
		RouteSearchParams rsp = new RouteSearchParams(biz.getCity());
		rsp.setEnd(biz.getName(), biz.getGpsCoord());
		intent.putExtra("com.draronia.android.intent.extra.route_search_params",
				rsp);
		intent.putExtra("com.draronia.android.intent.extra.route_from", from);
		ctx.startActivity(intent);
	}

	public static View createNarrowIconListItem(Activity activity,
			ViewGroup parent, int iconId, String text, Object tag) {
		// With attachToRoot false, the parent only supplies layout params; the caller must add the
		// returned view itself.
		View view = activity.getLayoutInflater().inflate(
				R.layout.list_item_icon_text_narrow, parent, false);
		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		iv.setImageResource(iconId);

		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(text);

		view.setTag(tag);
		return view;
	}

	public static View createButtonListItem(Activity activity, ViewGroup parent,
			String text, View.OnClickListener listener, Object tag) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.list_item_button, parent, false);
		Button btn = (Button) view.findViewById(R.id.btn);
		// The tag is set on the button rather than the root view, so a click listener can read it
		// from the view it receives.
		btn.setTag(tag);
		btn.setText(text);
		btn.setOnClickListener(listener);
		return view;
	}

	public static TextView setTransferListItemTitle(Context context,
			TextView tv, BusRoute route) {
		SpannableBuilder builder = new SpannableBuilder(context);
		ArrayList<String> segments = new ArrayList<String>();
		int j;
		boolean first_seg = true;
		// Each segment contributes its bus names joined by "/", and segments are joined by "->".
		// For example, segments with branches [1,2,3] and [5] produce "1/2/...->5".
		for (BusSegment seg : route.getSegments()) {
			if (!first_seg) {
				builder.append("->");
			}
			for (j = 0; j < seg.getBranches().size(); ++j) {
				if (j > 0) {
					builder.append("/");
				}

				// Once two names are shown, the third slot becomes an emphasized "..." and the
				// remaining branches are skipped.
				if (j >= 2) {
					builder.append("...",
							SpannableBuilder.SpanType.TEXT_EMPHASIZED_FOREGROUND);
					break;
				}

				builder.append(seg.getBranches().get(j).getBusNameDigit(),
						SpannableBuilder.SpanType.TEXT_EMPHASIZED_FOREGROUND);

			}
			first_seg = false;
		}

		String busline = StringUtils.join(segments, "->");
		builder.append(busline,
				SpannableBuilder.SpanType.TEXT_EMPHASIZED_FOREGROUND);

		tv.setText(builder);
		return tv;
	}

	public static TextView setTransferListItemSubtitle(Context context,
			TextView tv, BusRoute route) {
		// The total distance in metres is shown as kilometres with one decimal, so 12345 becomes
		// "12.3".
		String distance = String
				.format("%.1f", (route.getAllDist() / 1000.0));
		// The route time carries an "m" suffix that is stripped, so "35m" becomes "35" before the
		// minutes word is added.
		String time = route.getTime().replace("m", "");
		SpannableBuilder builder = new SpannableBuilder(context);
		builder.append("用时约").append(time,
				SpannableBuilder.SpanType.TEXT_EMPHASIZED_FOREGROUND).append(
				"分钟，").append("距离约").append(distance,
				SpannableBuilder.SpanType.TEXT_EMPHASIZED_FOREGROUND).append(
				"公里");
		tv.setText(builder);
		return tv;
	}

	public static TextView setTransferDetailTitle(Context ctx, TextView tv,
			String start, String end) {
		SpannableBuilder builder = new SpannableBuilder(ctx);
		builder.append(start, SpannableBuilder.SpanType.TEXT_IMPORTANT_FOREGROUND)
				.append(" => ").append(end,
						SpannableBuilder.SpanType.TEXT_IMPORTANT_FOREGROUND);
		tv.setText(builder);
		return tv;
	}

	public static TextView setTransferDetailDescription(Context ctx,
			TextView tv, BusRoute route) {
		// The number of transfers is one less than the number of segments; a single segment is
		// described as a direct ride instead.
		String countString = Integer.toString(route.getSegments().size() - 1);
		String distString = String.format("%.1f",
				(route.getAllDist() / 1000.0));
		String timeString = route.getTime().replace("m", "");
		SpannableBuilder builder = new SpannableBuilder(ctx);
		if (route.getSegments().size() - 1 == 0) {
			builder.append("直达，");
		} else {
			builder.append("换乘").append(countString).append("次，");
		}
		builder.append("用时约").append(timeString).append("分钟，");
		builder.append("距离约").append(distString).append("公里");
		tv.setText(builder);
		return tv;
	}

	public static TextView setTransferDetailSegmentLine1(Context context,
			TextView tv, BusSegment seg) {
		boolean first_bus = true;
		SpannableBuilder builder = new SpannableBuilder(context);
		for (BusClusterBranche bus : seg.getBranches()) {
			if (!first_bus) {
				builder.append("/");
			}
			first_bus = false;
			builder.append(bus.getBusNameDigit(),
					SpannableBuilder.SpanType.TEXT_EMPHASIZED_FOREGROUND);
			builder.append("(");
			// The stop count is one less than the reported passed-stop count, with a floor of 1.
			// For example, 5 shows as 4, and 1 or 0 shows as 1.
			int passDepotCount = bus.getPassDepotCount() - 1;
			if (passDepotCount < 1) {
				passDepotCount = 1;
			}
			builder.append(Integer.toString(passDepotCount));
			builder.append("站)");
		}
		tv.setText(builder);
		return tv;
	}

	public static TextView setTransferDetailSegmentLine2(Context context,
			TextView tv, BusSegment seg) {
		SpannableBuilder builder = new SpannableBuilder(context);
		builder
				.append("从")
				.append(seg.getStartName(),
						SpannableBuilder.SpanType.TEXT_EMPHASIZED_FOREGROUND)
				.append("上，");
		builder
				.append("到")
				.append(seg.getEndName(),
						SpannableBuilder.SpanType.TEXT_EMPHASIZED_FOREGROUND)
				.append("下");
		tv.setText(builder);
		return tv;
	}

	public static TextView setTransferDetailEndSegment(Context context,
			TextView tv, BusRoute route, String end) {
		SpannableBuilder builder = new SpannableBuilder(context);
		// With no walking leg at the end, empty text is still set, which clears whatever a reused
		// view was showing.
		if (route.getFootEndLength() > 0) {
			builder
					.append("步行")
					.append(Integer.toString(route.getFootEndLength()),
							SpannableBuilder.SpanType.TEXT_EMPHASIZED_FOREGROUND)
					.append("米至")
					.append(end,
							SpannableBuilder.SpanType.TEXT_EMPHASIZED_FOREGROUND);
		}
		tv.setText(builder);
		return tv;
	}

	public static TextView setTransferDetailFootSegment(Context context,
			TextView tv, BusSegment seg) {
		SpannableBuilder builder = new SpannableBuilder(context);
		// Describes the walk to this segment's boarding stop; empty text is set when there is no
		// walk.
		if (seg.getFootLength() > 0) {
			builder
					.append("步行")
					.append(Integer.toString(seg.getFootLength()),
							SpannableBuilder.SpanType.TEXT_EMPHASIZED_FOREGROUND)
					.append("米至")
					.append(seg.getStartName(),
							SpannableBuilder.SpanType.TEXT_EMPHASIZED_FOREGROUND);
		}
		tv.setText(builder);
		return tv;
	}

	public static void setWebImageUri(Activity activity, WebImageView iv,
			Uri uri, int defaultResId) {
		Preference pref = Preference.getInstance();
		// When the user has turned off business pictures, the image view is hidden and nothing is
		// loaded.
		if (pref.isShowBizPicture()) {
			// Resetting first clears any image left from earlier use of this view before a new URL
			// or placeholder is applied.
			iv.reset();
			if (uri != null && !TextUtils.isEmpty(uri.toString())) {
				iv.setImageUrl(uri.toString());
				iv.loadImage();
			} else if (defaultResId > 0) {
				iv.setNoImageDrawable(defaultResId);
			}
			iv.setVisibility(WebImageView.VISIBLE);
		} else {
			iv.setVisibility(WebImageView.GONE);
		}

	}

	public static void addMyLocationAsZone(final Activity activity) {
		Preference pref = Preference.getInstance();
		Address current = pref.getAddress();
		if (current != null) {
			// A non-negative place id means a zone with this name already exists in the address's
			// city, so adding it again is refused.
			if (Env.getDataProvider().getPlaceIdByAddress(current.getCity(),
					current.getShortDescription()) >= 0) {
				Toast.makeText(activity,
						current.getShortDescription() + "已存在，无法添加",
						Toast.LENGTH_SHORT).show();
			} else {
				class AddZoneHandler implements DialogInterface.OnClickListener {
					private Activity mActivity;
					private String mName;
					private String mCity;
					private GpsCoord mCoord;

					public AddZoneHandler(Activity activity, String city,
							String name, GpsCoord coord) {
						mActivity = activity;
						mName = name;
						mCoord = coord;
						mCity = city;
					}

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The coordinate is encoded as one comma-separated string, and its two
						// parts are passed separately to ZoneAddNameListener, which does the
						// actual add.
						String[] mapxyArray = CoordUtils.encode(mCoord)
								.split(",");
						new ZoneAddNameListener(mActivity, mCity, mName,
								mapxyArray[0], mapxyArray[1]).onClick(dialog,
								which);
					}

				}
				;

				new AlertDialog.Builder(activity)
						.setTitle("添加关注地")
						.setMessage(
								"是否添加当前位置" + current.getShortDescription()
										+ "为关注地？")
						.setNeutralButton("取消", null).setPositiveButton("确定",
								new AddZoneHandler(activity, current.getCity(),
										current.getShortDescription(), current
												.getGpsCoord())).show();
			}
		} else {
			// Reached when Preference has no stored address yet.
			Toast.makeText(activity, "获取位置失败", 3).show();
		}
	}

	public static void addInputLocationAsZone(final Activity activity) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_add_address_name, null);
		dlg.setView(layout);
		dlg.setTitle("请输入关注地名称");
		class InputZoneCompleteHandler implements DialogInterface.OnClickListener {
			private Activity mActivity;

			public InputZoneCompleteHandler(Activity activity) {
				mActivity = activity;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText edit = (EditText) ((Dialog) dialog)
						.findViewById(R.id.address_name);
				String address = edit.getText().toString();
				// Checks run in order: empty name, allowed characters, then a duplicate in the
				// current city; only input that passes all three is added.
				if (TextUtils.isEmpty(address)) {
					Env.getUiToolkit().showToast("不能为空");
				} else if (!address.matches("[A-Za-z0-9一-龥]+")) {
					Env.getUiToolkit().showToast("只能输入字母、数字和汉字");

				} else if (Env.getDataProvider().getPlaceIdByAddress(
						Preference.getInstance().getCity().getName(),
						address) >= 0) {
					Env.getUiToolkit().showToast(address + "已存在，无法添加");
				} else {
					// A name typed by hand has no coordinate, so empty strings are passed for both
					// coordinate parts.
					new ZoneAddNameListener(
							mActivity,
							Preference.getInstance().getCity()
									.getName(), address, "", "").onClick(
							dialog, which);
				}
			}
		}

		dlg.setPositiveButton("添加", new InputZoneCompleteHandler(activity));
		dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dlg.show();

	}

	public static void deleteZone(final Activity activity) {
		// Only zones of the city currently stored in Preference are listed.
		List<Place> place_list = Env.getDataProvider().getPlaceList(
				Preference.getInstance().getCity().getName());
		if (ArrayUtils.isEmpty(place_list)) {
			Env.getUiToolkit().showToast("没有关注地，无法删除");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			EditZoneDialogAdapter lda = new EditZoneDialogAdapter(activity, place_list);
			builder.setTitle("删除关注地");

			class ZoneDeleteListener implements
					DialogInterface.OnClickListener {
				private List<Place> mZones;
				private Activity mActivity;

				public ZoneDeleteListener(Activity activity,
						List<Place> places) {
					mZones = places;
					mActivity = activity;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// The row index is mapped back into the same list that was given to the
					// adapter; an index outside it is ignored.
					if (which < mZones.size()) {
						final Place place = mZones.get(which);
						// Deletable zones get a second confirmation dialog before the delete runs;
						// other zones only show a toast.
						if (place.isDeletable()) {
							AlertDialog.Builder dlg = new AlertDialog.Builder(
									mActivity);
							dlg.setTitle("删除提示");
							dlg.setMessage("是否要删除" + place.getName() + "\""
									+ place.getAddress() + "\"");
							dlg.setPositiveButton("确定",
									new ZoneRealDeleteListener(mActivity, place
											.getId()));
							dlg.setNegativeButton("取消", null);
							dlg.show();
						} else {
							Env.getUiToolkit().showToast(place.getName() + "不能删除");
						}
					}
				}
			}
			ZoneDeleteListener handler = new ZoneDeleteListener(activity,
					place_list);
			builder.setAdapter(lda, handler);
			AlertDialog dlg = builder.create();
			dlg.show();
		}
	}

	public static String getString(int resId) {
		// Uses the application context, so a string can be read without an activity.
		return AiguangApplication.getInstance().getString(resId);
	}
	
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	public static Bitmap bytes2Bimap(byte[] b) {
		// An empty array yields null instead of being passed to the decoder.
		if (b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
	
	public static void browse(Context ctx, String url) {
		browse(ctx, "爱帮生活", url);
	}
	
	public static void browse(Context ctx, String title, String url) {
		// The "http" prefix also covers "https"; these URLs open in the app's own web view action
		// with the given title.
		if (url.startsWith("http")) {
			Intent intent = new Intent(
					"com.draronia.android.intent.action.view_web");
			intent.putExtra(
					"com.draronia.android.intent.extra.web_title", title);
			intent.putExtra("com.draronia.android.intent.extra.web_url",
					url);
			ctx.startActivity(intent);
		}else {
			// Any other scheme is handed to whatever app handles ACTION_VIEW for that URI.
			Intent intent = new Intent(
					Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			ctx.startActivity(intent);
		}
	}
	
	  /** 
     * 打印超长log 
     */  
	public static void printLongLog(String logMsg) {
		int strLength = logMsg.length();
		int end = 5;// 分段数
		for (int i = 0; i < end; i++) {
			// The message is cut into 5 pieces at proportional offsets. For a length of 12, the
			// bounds are 0, 2, 4, 7, 9 and 12; an empty message logs five empty pieces.
			int startIndex = i * strLength / end;
			int endIndex = (i + 1) * strLength / end;
			String logStr = logMsg.substring(startIndex, endIndex);
			Log.d("HttpApi", logStr);
		}
	}

	public static View createDevider(Activity activity, int resId) {
		// With no parent given, the layout params declared on the layout's root are not applied.
		return activity.getLayoutInflater().inflate(resId, null);
	}

	public static void showProgressBar(Activity activity) {
		View progress_bar = activity.findViewById(R.id.progress_bar);
		// Layouts without a progress bar are left unchanged.
		if (progress_bar != null) {
			progress_bar.setVisibility(View.VISIBLE);
		}
	}

	public static void hideProgressBar(Activity activity) {
		View progress_bar = activity.findViewById(R.id.progress_bar);
		if (progress_bar != null) {
			progress_bar.setVisibility(View.GONE);
		}
	}

	/**
	 * @param selectCategoryListener  选中回调
	 */
	public static void showCategorySelectDialog(final Activity ctx,
			final Category parent,
			final OnSelectCategoryListener selectCategoryListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		List<String> names = new ArrayList<String>();
		// Names are collected in the same order as the subcategories, so a clicked row index
		// selects the matching Category.
		for (Category c : parent.getSubCategories()) {
			names.add(c.getName());
		}
		ListDialogAdapter llda = new ListDialogAdapter(ctx, names, "");
		
		builder.setTitle("选择类别");
		
		CategoryFilterListener handler = new CategoryFilterListener(ctx,
				parent.getSubCategories(), selectCategoryListener);
		builder.setAdapter(llda, handler);
		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	public interface OnSelectCategoryListener {
		void onSelectCategory(Category cate);
	}
	
	private static class CategoryFilterListener implements
		DialogInterface.OnClickListener {
		private List<Category> mCategories;
		private OnSelectCategoryListener mListener;
		private Activity mActivity;
	
		public CategoryFilterListener(Activity ctx, List<Category> categories,
				OnSelectCategoryListener listener) {
			mCategories = categories;
			mListener = listener;
			mActivity = ctx;
		}
	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// A leaf is reported to the callback, if one is set. A non-leaf opens the same dialog
			// again for its children, so the user drills down until a leaf is picked.
			if (mCategories.get(which).isLeaf()) {
				if (mListener != null) {
					mListener.onSelectCategory(mCategories.get(which));
				}
			} else {
				showCategorySelectDialog(mActivity, mCategories.get(which), mListener);
			}
		}
	}
	
	public static String getFullCategoryString(Category c) {
		StringBuilder sb = new StringBuilder();
		sb.append(c.getName());

		Category root = Env.getCategoryFactory().getRootCategory();
		// Walks up the parents, stopping before the root, and prefixes each name with ">". For
		// example, Noodles under Food under the root gives "Food>Noodles".
		while (c.getParent() != root && c.getParent() != null && c != null) {
			sb.insert(0, ">");
			sb.insert(0, c.getParent().getName());
			c = c.getParent();
		}

		return sb.toString();
	}
	
	/**
     * @param ctx
     * @param circles 弹出框的地区信息
     * @param selectCategoryListener  选中回调
     */
    public static void showBizCircleSelectDialog(final Activity ctx,
            List<BizCircle> circles,
            final OnSelectBizCircleListener selectCategoryListener) {

        // The extra entry is added to the passed list itself, as its last element, so it lines up
        // with the last row of the adapter.
        circles.add(BizCircleTree.getBizCircle(NEW_ADDR));
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        List<String> names = new ArrayList<String>();
        for (BizCircle circle : circles) {
            names.add(circle.getName());
        }

        ListDialogAdapter llda = new ListDialogAdapter(ctx, names, "");

        builder.setTitle("选择商圈");

        BizCircleFilterListener handler = new BizCircleFilterListener(ctx,
                circles, selectCategoryListener);
        builder.setAdapter(llda, handler);
        AlertDialog dlg = builder.create();
        dlg.show();
    }
    

    static class BizCircleFilterListener implements DialogInterface.OnClickListener {
        private List<BizCircle> mCircles;
        OnSelectBizCircleListener mListener;
        private Activity mActivity;

        public BizCircleFilterListener(Activity ctx, List<BizCircle> circles,
                OnSelectBizCircleListener listener) {
            mCircles = circles;
            mListener = listener;
            mActivity = ctx;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Picking the extra entry, or any circle whose name equals it, opens a text-input
            // dialog instead of reporting a circle.
            if (NEW_ADDR.equals(mCircles.get(which).getName())) {
                View view = mActivity.getLayoutInflater()
                        .inflate(R.layout.dialog_add_address_name, null);
                new AlertDialog.Builder(mActivity).setView(view)
                        .setTitle("请输入新地区")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Dialog dia = (Dialog) dialog;
                                // This listener is attached only to the positive button, so the
                                // check holds on every click.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    EditText edit = (EditText) dia
                                            .findViewById(R.id.address_name);
                                    String addrName = edit
                                            .getEditableText().toString();
                                    // An empty name, or no callback, means nothing is reported;
                                    // otherwise a BizCircle is obtained for the typed name.
                                    if (!TextUtils.isEmpty(addrName) && mListener != null) {
                                        mListener
                                                .onSelectBizCircle(BizCircleTree.getBizCircle(addrName));
                                    }
                                }
                            }
                        }).setNegativeButton("取消", null).show();
            } else if (mListener != null) {
                // A regular pick reports the circle at the clicked index.
                mListener.onSelectBizCircle(mCircles.get(which));
            }
        }
    }
    
    public static interface OnSelectBizCircleListener {
        void onSelectBizCircle(BizCircle circle);
    }

}
