package com.draronia.android.apps.aiguang.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AppTestBase;
import com.draronia.android.apps.aiguang.maps.BusStationOverlay;
import com.draronia.android.apps.aiguang.maps.PathOverlay;
import com.draronia.android.apps.aiguang.types.BusRoute;
import com.draronia.android.apps.aiguang.types.BusSegment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RouteJobsTest extends AppTestBase {

	private static final String BIZ = "鼎沸火锅(国贸店)";

	/** Business detail by deep link, then its bus_routes button. */
	private RouteMainActivity openRoute() {
		startApp(Uri.parse("draronia-aiguang://bizdetail/B1004"));
		Activity biz = next();
		click(biz, R.id.bus_routes);
		return (RouteMainActivity) next();
	}

	private static String field(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** Types a start, picks bus or drive and searches; returns the next screen with its list loaded. */
	private Activity search(RouteMainActivity route, String start, int mode) {
		((EditText) route.findViewById(R.id.start)).setText(start);
		click(route, mode);
		click(route, R.id.search);
		Activity next = next();
		loadList(next);
		return next;
	}

	/** Shows the list's last (pending) row, which loads the next page. */
	private static ListView loadList(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.list_view);
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		idle();
		return lv;
	}

	private static void pickSort(Activity a, int which) {
		click(a, R.id.filter);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		loadList(a);
	}

	/** Picks an item of the screen's options menu, as inflated by the screen. */
	private static void menu(Activity a, int id) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.findItem(id));
		idle();
	}

	private static String smsSent(Activity a) {
		menu(a, R.id.send);
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		return sms.getStringExtra("sms_body");
	}

	private static List<Overlay> overlays(Activity map) {
		return ((MapView) map.findViewById(R.id.map_view)).getOverlays();
	}

	/** Titles of the station markers of the given marker overlay (by position on the map). */
	private static List<String> titles(Overlay o) {
		List<String> out = new ArrayList<String>();
		BusStationOverlay b = (BusStationOverlay) o;
		for (int i = 0; i < b.size(); i++) {
			out.add(b.getItem(i).getTitle());
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> path(Overlay o) throws Exception {
		Field f = PathOverlay.class.getDeclaredField("mGeoList");
		f.setAccessible(true);
		return (List<Object>) f.get(o);
	}

	@Test
	public void routeFormMistakesAreShown() {
		RouteMainActivity route = openRoute();
		assertEquals("", field(route, R.id.start));
		assertEquals(BIZ, field(route, R.id.end));
		assertFalse(route.findViewById(R.id.end).isEnabled());

		click(route, R.id.search);
		assertEquals("请输入起点", ShadowToast.getTextOfLatestToast());

		click(route, R.id.change);
		assertEquals(BIZ, field(route, R.id.start));
		click(route, R.id.search);
		assertEquals("请输入终点", ShadowToast.getTextOfLatestToast());

		click(route, R.id.change);
		((EditText) route.findViewById(R.id.start)).setText("当前位置");
		click(route, R.id.search);
		assertEquals("无法获取当前位置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a start the server cannot place: the bus list shows the server's answer
		((EditText) route.findViewById(R.id.start)).setText("火星");
		click(route, R.id.bus);
		click(route, R.id.search);
		next();
		assertEquals("找不到起点：火星", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void busRouteIsPlannedAndSorted() {
		Activity list = search(openRoute(), "五道口", R.id.bus);
		assertTrue(list instanceof BusTransferSearchListActivity);
		String text = allText(list);
		assertTrue(text, text.contains("五道口 => " + BIZ));
		assertTrue(text, text.contains("有3种方案"));
		assertTrue(text, text.contains("综合排序"));
		assertTrue(text, text.contains("距离约14.1公里"));

		pickSort(list, 5); // 地铁优先
		text = allText(list);
		assertTrue(text, text.contains("地铁优先"));
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		BusRoute first = (BusRoute) lv.getAdapter().getItem(0);
		assertEquals("1", first.getIsSubway());
	}

	@Test
	public void busRouteDetailIsSentBySms() {
		Activity list = search(openRoute(), "五道口", R.id.bus);
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		Activity detail = next();
		String text = allText(detail);
		assertTrue(text, text.contains("换乘1次"));
		assertTrue(text, text.contains("步行"));

		String sms = smsSent(detail);
		assertTrue(sms, sms.startsWith("五道口-" + BIZ + "："));
		assertTrue(sms, sms.contains("，转"));
		assertTrue(sms, sms.endsWith("爱逛"));
	}

	@Test
	public void busRouteShowsOnMap() {
		Activity list = search(openRoute(), "五道口", R.id.bus);
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		BusRoute chosen = (BusRoute) lv.getAdapter().getItem(1);
		Activity detail = next();
		menu(detail, R.id.map);
		Activity map = next();
		idle();

		assertNotEquals(0, map.findViewById(R.id.progress_bar).getVisibility());
		List<String> stations = new ArrayList<String>();
		for (Overlay o : overlays(map)) {
			if (o instanceof BusStationOverlay) {
				stations.addAll(titles(o));
			}
		}
		BusSegment seg = chosen.getSegments().get(0);
		assertTrue(stations.toString(), stations.contains(seg.getStartName()));
		assertTrue(stations.toString(), stations.contains(seg.getEndName()));
		assertTrue(stations.contains("五道口"));
		assertTrue(stations.contains(BIZ));
	}

	@Test
	public void driveRouteIsPlannedAndSentBySms() {
		Activity drive = search(openRoute(), "五道口", R.id.drive);
		assertTrue(drive instanceof DriveRouteDetailActivity);
		String text = allText(drive);
		assertTrue(text, text.contains("从五道口出发"));
		assertTrue(text, text.contains("到达" + BIZ));

		pickSort(drive, 2); // 距离优先: three legs
		ListView lv = (ListView) drive.findViewById(R.id.list_view);
		assertEquals(3, lv.getAdapter().getCount());

		String sms = smsSent(drive);
		assertTrue(sms, sms.startsWith("驾车：五道口→" + BIZ));
		assertTrue(sms, sms.endsWith("爱逛"));
	}

	@Test
	public void driveRouteShowsOnMapAsListed() throws Exception {
		Activity drive = search(openRoute(), "五道口", R.id.drive);
		pickSort(drive, 2); // 距离优先
		int steps = ((ListView) drive.findViewById(R.id.list_view)).getAdapter().getCount();
		menu(drive, R.id.map);
		Activity map = next();
		idle();

		List<Object> points = null;
		for (Overlay o : overlays(map)) {
			if (o instanceof PathOverlay) {
				points = path(o);
			}
		}
		assertEquals(2 * steps, points.size());
	}
}
