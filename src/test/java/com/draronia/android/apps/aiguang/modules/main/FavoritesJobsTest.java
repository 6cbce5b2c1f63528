package com.draronia.android.apps.aiguang.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AppTestBase;
import com.draronia.android.apps.aiguang.activity.BizInfoActivity;
import com.draronia.android.apps.aiguang.database.CollectionDbAdapter;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavoritesJobsTest extends AppTestBase {

	/** Collect a business on its detail, find it under 收藏/商户, delete it in edit mode. */
	@Test
	public void favouriteBizAndManageList() {
		MainTabActivity main = startApp(Uri.parse("draronia-aiguang://bizdetail/B1001"));
		BizInfoActivity detail = (BizInfoActivity) next();
		idle();
		Button collect = (Button) detail.findViewById(R.id.collect);
		assertEquals("收藏", collect.getText().toString());
		click(detail, R.id.collect);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消收藏", collect.getText().toString());

		Activity favs = openTab(main, R.id.tab_favorites);
		assertTrue(allText(favs), allText(favs).contains("蜀香小馆(五道口店)"));
		ListView list = (ListView) favs.findViewById(R.id.list_view);

		// a tap on the row opens the detail again
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(BizInfoActivity.class.getName(),
				shadowOf(favs).getNextStartedActivity().getComponent().getClassName());

		click(favs, R.id.btn_right); // 编辑
		assertEquals("完成", ((Button) favs.findViewById(R.id.btn_right)).getText().toString());
		idle();
		deleteButton(list.getChildAt(0)).performClick();
		idle();
		assertTrue(allText(favs), allText(favs).contains("您还没有收藏任何商户"));
		assertFalse(allText(favs).contains("蜀香小馆(五道口店)"));
	}

	/** Add a place by name and type under 收藏/关注地, search from it, delete it. */
	@Test
	public void favouritePlacesAddSearchDelete() {
		MainTabActivity main = startApp();
		Activity favs = openTab(main, R.id.tab_favorites);
		((ViewGroup) favs.findViewById(R.id.favorites_segmented)).getChildAt(1).performClick();
		idle();
		assertTrue(allText(favs), allText(favs).contains("还没有关注地"));

		click(favs, R.id.add);
		typeZoneName("");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		click(favs, R.id.add);
		typeZoneName("五道口!");
		assertEquals("只能输入字母、数字和汉字", ShadowToast.getTextOfLatestToast());
		click(favs, R.id.add);
		typeZoneName("五道口");
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("工作地", types.getListView().getAdapter().getItem(0));
		shadowOf(types).clickOnItem(2); // 关注地一
		idle();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(allText(favs), allText(favs).contains("关注地一"));
		assertTrue(allText(favs).contains("五道口"));

		// the same name again, from the menu
		clickMenu(favs, R.id.add_zone);
		typeZoneName("五道口");
		assertEquals("五道口已存在，无法添加", ShadowToast.getTextOfLatestToast());

		// another name for a type in use replaces that place after a confirmation
		clickMenu(favs, R.id.add_zone);
		typeZoneName("中关村");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		AlertDialog replace = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否将关注地一\"五道口\"替换为\"中关村\"", shadowOf(replace).getMessage().toString());
		replace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(allText(favs), allText(favs).contains("中关村"));
		assertFalse(allText(favs).contains("五道口"));

		click(favs, R.id.btn_right); // 完成 (adding left the list in edit mode)
		ListView list = (ListView) favs.findViewById(R.id.fragment_fav_place).findViewById(R.id.list_view);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity results = next();
		assertEquals("BizSearchListActivity", results.getClass().getSimpleName());
		assertTrue(allText(results), allText(results).contains("为您在关注地一找到"));
		assertTrue(allText(results).contains("蜀香小馆(中关村店)"));

		click(favs, R.id.btn_right); // 编辑
		deleteButton(list.getChildAt(0)).performClick();
		idle();
		assertTrue(allText(favs), allText(favs).contains("还没有关注地")); // at once, in edit mode
	}

	/** Collect a current and an expired discount, see them under 未过期 / 已过期, delete them. */
	@Test
	public void collectDiscountsAndManage() {
		startApp(Uri.parse("draronia-aiguang://discountdetail/Y1007"));
		Activity expired = next();
		click(expired, R.id.collect);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		MainTabActivity main = startApp(Uri.parse("draronia-aiguang://discountdetail/Y1001"));
		Activity current = next();
		click(current, R.id.collect);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		click(current, R.id.collect);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

		Activity favs = openTab(main, R.id.tab_favorites);
		View tab = segment(favs, 2, R.id.fragment_fav_discount);
		String shown = allText(favs);
		assertTrue(shown, shown.indexOf("未过期") < shown.indexOf("凭短信享8.8折"));
		assertTrue(shown, shown.indexOf("凭短信享8.8折") < shown.indexOf("已过期"));
		assertTrue(shown, shown.indexOf("已过期") < shown.indexOf("小吃9折"));

		ListView list = (ListView) tab.findViewById(R.id.list_view);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity detail = next();
		assertTrue(allText(detail), allText(detail).contains("全单8.8折，酒水除外，不与其他优惠同享。"));
		assertTrue(allText(detail).contains("蜀香小馆(五道口店)"));

		click(favs, R.id.btn_right); // 编辑
		deleteButton(list.getChildAt(1)).performClick();
		idle();
		deleteButton(list.getChildAt(2)).performClick();
		idle();
		assertTrue(allText(favs), allText(favs).contains("您还没有收藏任何优惠券"));
	}

	/** Favourite a group buy on its detail, find it under 收藏/团购, open it, delete it. */
	@Test
	public void favouriteTuanAndManage() {
		MainTabActivity main = startApp(Uri.parse("draronia-aiguang://groupondetail/B1001/T1001"));
		Activity tuan = next();
		Button collect = (Button) tuan.findViewById(R.id.collect);
		click(tuan, R.id.collect);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消收藏", collect.getText().toString());
		click(tuan, R.id.collect);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("收藏", collect.getText().toString());
		click(tuan, R.id.collect);

		Activity favs = openTab(main, R.id.tab_favorites);
		View tab = segment(favs, 3, R.id.fragment_fav_tuan);
		assertTrue(allText(favs), allText(favs).contains("蜀香小馆双人套餐"));
		ListView list = (ListView) tab.findViewById(R.id.list_view);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity detail = next();
		assertTrue(allText(detail), allText(detail).contains("蜀香小馆双人套餐"));

		click(favs, R.id.btn_right); // 编辑
		deleteButton(list.getChildAt(1)).performClick();
		idle();
		assertTrue(allText(favs), allText(favs).contains("您还没有收藏任何团购"));
	}

	/** Pushes the 收藏 tab's segment at the index and returns that segment's container. */
	private static View segment(Activity favs, int index, int containerId) {
		((ViewGroup) favs.findViewById(R.id.favorites_segmented)).getChildAt(index).performClick();
		idle();
		return favs.findViewById(containerId);
	}

	/** 浏览历史 (更多 tab or 附近 menu) lists viewed businesses, opens one and clears the list. */
	@Test
	public void browsingHistoryListOpenClear() {
		MainTabActivity main = startApp();
		Activity more = openTab(main, R.id.tab_more);
		clickText(more, "浏览历史");
		Activity history = next();
		assertTrue(allText(history), allText(history).contains("还没有浏览历史，赶快去搜索吧"));

		// after a detail view, from the 附近 tab's menu
		main = startApp(Uri.parse("draronia-aiguang://bizdetail/B1002"));
		next();
		clickMenu(currentTab(main), R.id.history);
		history = next();
		assertTrue(allText(history), allText(history).contains("蜀香小馆(中关村店)"));
		ListView list = (ListView) history.findViewById(R.id.list_view);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = next();
		assertTrue(detail instanceof BizInfoActivity);
		assertTrue(allText(detail).contains("蜀香小馆(中关村店)"));

		clickMenu(history, R.id.clear);
		assertTrue(allText(history), allText(history).contains("还没有浏览历史，赶快去搜索吧"));

		// reading the history leaves an open adapter usable for its other calls
		CollectionDbAdapter db = new CollectionDbAdapter(history).open();
		db.getCollection(1, 100);
		assertFalse(db.isExist("B1002", "北京"));
		db.close();
	}

	/** Builds the screen's options menu as the device would, and selects the shown item. */
	private static void clickMenu(Activity activity, int id) {
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		MenuItem item = menu.findItem(id);
		assertTrue(item.isVisible());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		idle();
	}

	private static void typeZoneName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入关注地名称", shadowOf(dialog).getTitle().toString());
		submit(dialog, R.id.address_name, name);
	}

	private static View deleteButton(View row) {
		ViewGroup wrapper = (ViewGroup) row;
		return wrapper.getChildAt(wrapper.getChildCount() - 1);
	}
}
