package com.draronia.android.apps.aiguang.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AppTestBase;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.adaptor.MainNavigationAdapter;
import com.draronia.android.apps.aiguang.types.Address;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.apps.aiguang.maps.SearchBizOverlay;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.modules.main.MainTabActivity;

import com.eltanix.ui.QianyuInputActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SearchJobsTest extends AppTestBase {

	private static String rows(ListView list) {
		idle();
		return rows(list.getAdapter());
	}

	private static String rows(ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) sb.append(adapter.getItem(i)).append('\n');
		return sb.toString();
	}

	/** Picks the row with the given text in the latest list dialog. */
	private static void pick(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter adapter = dialog.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (text.equals(String.valueOf(adapter.getItem(i)))) {
				shadowOf(dialog).clickOnItem(i);
				idle(1000);
				return;
			}
		}
		fail(text + " not in " + rows(adapter));
	}

	@Test
	public void keywordSearchWithSuggestionsAndHistory() {
		MainTabActivity main = startApp();
		Activity tab = openTab(main, R.id.tab_search);
		click(tab, R.id.btn_input);
		SearchInputActivity input = (SearchInputActivity) next();
		EditText edit = (EditText) input.findViewById(R.id.edit);
		ListView list = (ListView) input.findViewById(R.id.list_view);
		edit.setText("蜀香");
		assertTrue(rows(list).contains("蜀香小馆(五道口店)"));
		click(input, R.id.search);
		returnTo(tab, input);
		BizSearchListActivity result = (BizSearchListActivity) next();
		idle(1000);
		assertTrue(allText(result).contains("为您在全市找到2个商户"));
		assertTrue(allText(result).contains("蜀香小馆(中关村店)"));

		// the next input screen: the last keyword is prefilled, an emptied box shows the history
		click(tab, R.id.btn_input);
		input = (SearchInputActivity) next();
		edit = (EditText) input.findViewById(R.id.edit);
		list = (ListView) input.findViewById(R.id.list_view);
		assertEquals("蜀香", edit.getText().toString());
		edit.setText("");
		String history = rows(list);
		assertTrue(history.startsWith("蜀香\n") && history.endsWith("\n清除搜索历史\n"));
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		assertEquals("", rows(list));
		// blank keyword
		edit.setText("  ");
		click(input, R.id.search);
		assertEquals("关键词输入框不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());
	}

	@Test
	public void nearbySearchAfterLocationFix() {
		MainTabActivity main = startApp();
		Activity nearby = currentTab(main);
		click(nearby, R.id.btn_input);
		assertNull(next());
		// with a fix at 五道口 the same tap searches around it
		Preference.getInstance().setAddress(new Address(null, new GpsCoord(116337700, 39992600), "北京"));
		returnTo(nearby, type(nearby, R.id.btn_input, "咖啡"));
		BizSearchListActivity list = (BizSearchListActivity) next();
		idle(1000);
		assertTrue(allText(list).contains("为您在附近找到1个商户"));
		assertTrue(listed(list).contains("时光咖啡(五道口店)"));
		// 随便看看: every category around the fix
		ListView rows = (ListView) nearby.findViewById(R.id.list_view);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object item = rows.getAdapter().getItem(i);
			if (item instanceof MainNavigationAdapter.NavigationItem
					&& ((MainNavigationAdapter.NavigationItem) item).getType() == MainNavigationAdapter.NavigationItem.Type.AIGUANG) {
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
			}
		}
		idle();
		list = (BizSearchListActivity) next();
		idle(1000);
		assertTrue(allText(list), allText(list).contains("为您在附近找到4个商户"));
		assertTrue(listed(list).contains("洁净洗衣(五道口店)"));
	}

	@Test
	public void filterBarNarrowsAndSortsResults() {
		MainTabActivity main = startApp();
		BizSearchListActivity list = searchTab(main, "美食");
		assertTrue(allText(list).contains("找到6个商户"));
		click(list, R.id.filter2);
		pick("火锅");
		assertTrue(allText(list).contains("找到2个商户"));
		assertEquals("火锅", ((TextView) list.findViewById(R.id.filter2)).getText().toString());
		click(list, R.id.filter3);
		assertEquals("默认排序", String.valueOf(ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0)));
		pick("人均最低");
		assertEquals("人均", ((TextView) list.findViewById(R.id.filter3)).getText().toString());
		String text = allText(list);
		assertTrue(text, text.indexOf("簋街麻辣香锅") < text.indexOf("鼎沸火锅(国贸店)"));
	}

	/** The 筛选 screen narrows by a category of the last result and a filter the server offered. */
	@Test
	public void filterScreenRefinesResults() {
		MainTabActivity main = startApp();
		BizSearchListActivity list = searchTab(main, "美食");
		click(list, R.id.btn_filter);
		Activity filters = next();
		View root = filters.getWindow().getDecorView();
		((CheckBox) find(root, "类别")).setChecked(true);
		clickText(root, "火锅");
		((CheckBox) find(root, "特色")).setChecked(true);
		clickText(root, "有团购");
		click(filters, R.id.submit);
		returnTo(list, filters);
		assertTrue(allText(list).contains("找到1个商户"));
		assertTrue(listed(list).startsWith("鼎沸火锅(国贸店)\n"));
		assertEquals("火锅", ((TextView) list.findViewById(R.id.filter2)).getText().toString());
	}

	/** Scrolling to the end of a long result list (the pending row) loads and appends page two. */
	@Test
	public void resultListLoadsNextPage() {
		Preference.getInstance().setCity(Env.getDataProvider().findCity("广州"));
		MainTabActivity main = startApp();
		BizSearchListActivity list = searchTab(main, "美食");
		assertTrue(allText(list).contains("为您在全市找到22个商户"));
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		assertEquals(21, rows.getAdapter().getCount()); // page one and the pending row
		rows.getAdapter().getView(20, null, rows); // scrolled to the end
		idle(1000);
		String names = listed(list);
		assertEquals(22, rows.getAdapter().getCount());
		assertEquals(names, 22, new java.util.HashSet<>(java.util.Arrays.asList(names.split("\n"))).size());
		assertTrue(names, names.endsWith("文明路夜宵大排档\n荔湾面档\n")); // the two of page two
		assertTrue(allText(list).contains("为您在全市找到22个商户"));
	}

	@Test
	public void noResultPanelSuggestsKeyword() {
		MainTabActivity main = startApp();
		BizSearchListActivity list = searchTab(main, "蜀香馆");
		assertTrue(allText(list).contains("在全市内搜索“蜀香馆”无结果"));
		assertTrue(allText(list).contains("您要找的是不是“蜀香小馆(五道口店)”"));
		click(list, R.id.prompt_linear);
		idle(1000);
		assertTrue(allText(list).contains("为您在全市找到2个商户")); // the branch and its chain's other branch
	}

	@Test
	public void noResultInCircleWidensToCity() {
		MainTabActivity main = startApp();
		Activity tab = openTab(main, R.id.tab_search);
		clickText(tab, "五道口");
		BizSearchListActivity list = (BizSearchListActivity) next();
		idle(1000);
		returnTo(list, type(list, R.id.biz_search_location, "火锅"));
		assertTrue(allText(list).contains("在五道口内搜索“火锅”无结果"));
		assertTrue(allText(list).contains("在全市找到2个结果"));
		click(list, R.id.all_city_linear);
		idle(1000);
		assertTrue(allText(list).contains("为您在全市找到2个商户"));
		RoboMenuItem refresh = new RoboMenuItem(R.id.refresh);
		refresh.setTitle(R.string.refresh);
		list.onOptionsItemSelected(refresh);
		idle(1000);
		assertTrue(allText(list).contains("为您在全市找到2个商户"));
	}

	@Test
	public void addBusinessFromResultList() {
		MainTabActivity main = startApp();
		BizSearchListActivity list = searchTab(main, "蜀香");
		click(list, R.id.add_biz);
		AddBizActivity add = (AddBizActivity) next();
		EditText name = (EditText) add.findViewById(R.id.name);
		assertEquals("蜀香", name.getText().toString());
		name.setText("");
		click(add, R.id.btn_right);
		assertEquals("请输入商户名称", ShadowToast.getTextOfLatestToast());
		name.setText("蜀香面馆");
		click(add, R.id.btn_right);
		assertEquals("请输入商户地址", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.address)).setText("海淀区成府路1号");
		click(add, R.id.btn_right);
		assertEquals("请选择商户分类", ShadowToast.getTextOfLatestToast());
		click(add, R.id.biz_category);
		pick("美食");
		pick("川菜");
		assertEquals("美食>川菜", ((TextView) add.findViewById(R.id.biz_category)).getText().toString());
		name.setText(" "); // the server refuses a blank name: the form stays open, still filled in
		click(add, R.id.btn_right);
		idle(1000);
		assertEquals("商户名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		name.setText("蜀香面馆");
		click(add, R.id.btn_right);
		idle(1000);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		Map<String, String> sent = server().getStore().getAddedBizs().get(server().getStore().getAddedBizs().size() - 1);
		assertEquals("蜀香面馆", sent.get("bname"));
		assertEquals("美食", sent.get("cateL1"));
		assertEquals("川菜", sent.get("cateL2"));
		assertEquals("北京", sent.get("city"));
	}

	/** The names of the businesses the result list holds (the screen shows only the first rows). */
	private static String listed(BizSearchListActivity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Biz) sb.append(((Biz) adapter.getItem(i)).getName()).append('\n');
		}
		return sb.toString();
	}

	/** Taps the list row with the given text and opens what it started. */
	private Activity tapRow(Activity activity, String text) {
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		idle();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				idle();
				Activity opened = next();
				idle(1000);
				return opened;
			}
		}
		throw new AssertionError(text + " not in " + rows(list));
	}

	@Test
	public void voiceSearchFromSearchTab() {
		MainTabActivity main = startApp();
		Activity tab = openTab(main, R.id.tab_search);
		click(tab, R.id.btn_voice);
		Activity voice = next();
		assertTrue(voice instanceof QianyuInputActivity);
		((EditText) voice.findViewById(android.R.id.edit)).setText("咖啡");
		click(voice, android.R.id.button1);
		returnTo(tab, voice);
		BizSearchListActivity list = (BizSearchListActivity) next();
		idle(1000);
		assertTrue(allText(list).contains("为您在全市找到1个商户"));
		assertTrue(allText(list).contains("时光咖啡(五道口店)"));
	}

	@Test
	public void categoryTreeSearch() {
		MainTabActivity main = startApp();
		Activity tab = openTab(main, R.id.tab_search);
		clickText(tab, "购物");
		BizSearchListActivity list = (BizSearchListActivity) next();
		idle(1000);
		assertTrue(allText(list).contains("为您在全市找到2个商户"));
		clickText(tab, "更多分类");
		Activity root = next();
		assertTrue(root instanceof MoreCategoryActivity);
		Activity food = tapRow(root, "美食");
		assertTrue(rows((ListView) food.findViewById(R.id.list_view)).startsWith("所有美食\n"));
		list = (BizSearchListActivity) tapRow(food, "火锅");
		assertTrue(allText(list).contains("为您在全市找到2个商户"));
		assertEquals("火锅", ((TextView) list.findViewById(R.id.filter2)).getText().toString());
	}

	@Test
	public void hotCircleAndDistrictSearch() {
		MainTabActivity main = startApp();
		Activity tab = openTab(main, R.id.tab_search);
		clickText(tab, "五道口");
		BizSearchListActivity list = (BizSearchListActivity) next();
		idle(1000);
		assertTrue(allText(list).contains("找到4个商户"));
		assertTrue(listed(list).contains("洁净洗衣(五道口店)"));
		clickText(tab.findViewById(R.id.section_hot_area), "更多...");
		Activity districts = next();
		assertTrue(districts instanceof MoreDistrictActivity);
		Activity areas = tapRow(districts, "朝阳区");
		assertTrue(areas instanceof DistrictAreasActivity);
		list = (BizSearchListActivity) tapRow(areas, "三里屯");
		assertTrue(listed(list).startsWith("月光酒吧\nnull"));
	}

	@Test
	public void savedPlaceSearch() {
		MainTabActivity main = startApp();
		Env.getDataProvider().updatePlace(-1, "北京", "公司", "成府路", null);
		Env.getDataProvider().updatePlace(-1, "北京", "家", "建国门外大街", null);
		Env.getDataProvider().updatePlace(-1, "北京", "学校", "中关村大街", null);
		Activity tab = openTab(main, R.id.tab_search);
		View panel = tab.findViewById(R.id.section_fav_place);
		clickText(panel, "家");
		BizSearchListActivity list = (BizSearchListActivity) next();
		idle(1000);
		assertTrue(allText(list), allText(list).contains("为您在家找到2个商户"));
		assertTrue(listed(list).contains("鼎沸火锅(国贸店)"));
		clickText(panel, "更多...");
		Activity places = next();
		list = (BizSearchListActivity) tapRow(places, "成府路 - 公司");
		assertTrue(allText(list).contains("为您在公司找到4个商户"));
		assertTrue(listed(list).contains("时光咖啡(五道口店)"));
	}

	@Test
	public void resultsOnMap() {
		MainTabActivity main = startApp();
		BizSearchListActivity list = searchTab(main, "店");
		assertTrue(allText(list).contains("为您在全市找到11个商户"));
		click(list, R.id.model_change);
		TextView state = (TextView) list.findViewById(R.id.state);
		assertEquals("第1-10家商户", state.getText().toString());
		SearchBizOverlay overlay = (SearchBizOverlay) BizSearchListActivity.mMapView.getOverlays().get(BizSearchListActivity.mMapView.getOverlays().size() - 1);
		assertEquals(10, overlay.size());
		click(list, R.id.bottom_button_nextpage);
		idle(1000);
		assertEquals("第11-11家商户", state.getText().toString());
		overlay = (SearchBizOverlay) BizSearchListActivity.mMapView.getOverlays().get(BizSearchListActivity.mMapView.getOverlays().size() - 1);
		assertEquals(1, overlay.size());
		overlay.onTap(overlay.getItem(0).getPoint(), BizSearchListActivity.mMapView);
		idle();
		View balloon = BizSearchListActivity.mMapView.findViewById(R.id.balloon_inner_layout);
		assertTrue(allText(list).contains("便民超市(王府井店)")); // the balloon
		balloon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		balloon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent biz = shadowOf(list).getNextStartedActivity();
		assertEquals(BizInfoActivity.class.getName(), biz.getComponent().getClassName());
		assertEquals("B1015", biz.getStringExtra("com.draronia.android.intent.extra.biz_id"));
	}
}
