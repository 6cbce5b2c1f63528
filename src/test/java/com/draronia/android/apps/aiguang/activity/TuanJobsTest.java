package com.draronia.android.apps.aiguang.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AppTestBase;
import com.draronia.android.apps.aiguang.adaptor.MainNavigationAdapter.NavigationItem;
import com.draronia.android.apps.aiguang.types.Biz;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Group-buy jobs: from the 附近 tab's 附近团购 row to a deal's detail and its sharing. */
public class TuanJobsTest extends AppTestBase {

	/** Deals around me, narrowed by sort, category and range through the filter bar. */
	@Test
	public void groupBuysAroundMeWithFilters() {
		Activity list = openNearbyRow(116.3377, 39.9926, NavigationItem.Type.TUAN);
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		assertEquals(4, rowTexts(lv).size());
		assertEquals("【示例团】蜀香小馆双人套餐 | ￥ 88 | 120人购买 | 海淀区成府路28号 | <100m", rowTexts(lv).get(0));
		assertTrue(texts(list).contains("为您在附近找到4家商户"));

		pick(list, R.id.filter3, 2); // 价格由低到高
		assertEquals("【示例团】洁净洗衣大衣干洗 | ￥ 29 | 18人购买 | 海淀区成府路40号 | 160m", rowTexts(lv).get(0));
		pick(list, R.id.filter2, 1); // 餐饮美食
		assertEquals(Arrays.asList("【示例团】蜀香小馆双人套餐 | ￥ 88 | 120人购买 | 海淀区成府路28号 | <100m",
				"【好团网】蜀香小馆四人套餐 | ￥ 198 | 45人购买 | 海淀区成府路28号 | <100m"), rowTexts(lv));
		pick(list, R.id.filter1, 4); // 全市
		assertEquals(3, rowTexts(lv).size());
		assertEquals("全市团购", list.getTitle().toString());
		assertEquals(Arrays.asList("全市", "餐饮美食", "价格", "筛选", "为您在全市找到3家商户"), texts(list).subList(1, 6));
	}

	/** The 筛选 screen sets the category, and the list loads again with it. */
	@Test
	public void filterScreenSetsCategory() {
		Activity list = openNearbyRow(116.3377, 39.9926, NavigationItem.Type.TUAN);
		click(list, R.id.btn_filter);
		Activity filters = next();
		((CheckBox) find(filters.getWindow().getDecorView(), "类别")).setChecked(true);
		clickText(filters, "餐饮美食");
		click(filters, R.id.submit);
		returnTo(list, filters);
		assertEquals(2, rowTexts((ListView) list.findViewById(R.id.list_view)).size());
		assertEquals("餐饮美食", ((TextView) list.findViewById(R.id.filter2)).getText().toString());
	}

	/** Nothing within the chosen range. */
	@Test
	public void noGroupBuysWithinTheRange() {
		Activity list = openNearbyRow(116.418, 39.913, NavigationItem.Type.TUAN);
		pick(list, R.id.filter1, 0); // 附近1000米
		rowTexts((ListView) list.findViewById(R.id.list_view));
		assertEquals(Arrays.asList("附近团购", "附近1000米", "全部类别", "距离", "筛选", "附近没有团购"), texts(list));
	}

	/** A deal's detail with its countdown, site link, vendor, address, phone and collect. */
	@Test
	public void groupBuyDetail() {
		Activity list = openNearbyRow(116.418, 39.913, NavigationItem.Type.TUAN);
		clickRow((ListView) list.findViewById(R.id.list_view), "鼎沸火锅100元代金券");
		Activity detail = next();
		idle(200);
		List<String> shown = texts(detail);
		assertEquals(Arrays.asList("现价", "78", "原价", "100", "折扣", "7.8折", "节省", "22"), shown.subList(1, 9));
		assertTrue(shown.get(9), shown.get(9).endsWith("后结束"));
		assertTrue(shown.containsAll(Arrays.asList("已经有560人购买", "【示例团】鼎沸火锅100元代金券",
				"鼎沸火锅(国贸店)", "朝阳区建国门外大街1号国贸商城B1", "010-65051234")));

		click(detail, R.id.go_site);
		assertEquals("http://127.0.0.1:18080/tuan/T1003.html", nextIntent().getDataString());
		clickText(detail, "鼎沸火锅(国贸店)");
		assertEquals("B1004", nextIntent().getStringExtra("com.draronia.android.intent.extra.biz_id"));
		clickText(detail, "朝阳区建国门外大街1号国贸商城B1");
		Biz vendor = nextIntent().getParcelableExtra("com.draronia.android.intent.extra.biz");
		assertEquals("鼎沸火锅(国贸店)", vendor.getName()); // the route screen's destination
		clickText(detail, "010-65051234");
		assertEquals("tel:01065051234", nextIntent().getDataString());

		click(detail, R.id.collect);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消收藏", ((TextView) detail.findViewById(R.id.collect)).getText().toString());
	}

	/** A deal's detail by deep link: an ended deal, and a deal the server does not know. */
	@Test
	public void deepLinkedGroupBuys() {
		startApp(Uri.parse("draronia-aiguang://groupondetail/B3004/T3003"));
		Activity ended = next();
		idle(200);
		assertTrue(texts(ended).contains("该团购已结束"));

		startApp(Uri.parse("draronia-aiguang://groupondetail/0/T9999"));
		next();
		assertEquals("请求团购数据异常", ShadowToast.getTextOfLatestToast());
	}

	/** Share a deal to WeChat, and to Weibo after logging in. */
	@Test
	public void shareGroupBuy() {
		Activity list = openNearbyRow(116.418, 39.913, NavigationItem.Type.TUAN);
		clickRow((ListView) list.findViewById(R.id.list_view), "鼎沸火锅100元代金券");
		Activity detail = next();
		share(detail, 1);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIStandIn.getLastReq();
		assertEquals("推荐个超值团购给你", req.message.title);
		assertEquals("鼎沸火锅100元代金券", req.message.description);
		assertEquals("draronia-aiguang://groupondetail/B1004/T1003", req.message.mediaObject.webpageUrl);

		share(detail, 0);
		submit(ShadowAlertDialog.getLatestAlertDialog(), R.id.account_content, "xiaowang", R.id.password_content, "123456");
		Activity weibo = next();
		assertTrue(allText(weibo).contains("鼎沸火锅100元代金券"));
	}

	// ---------------------------------------------------------------- helpers

	private static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens a filter bar dialog and picks its row. */
	private static void pick(Activity list, int filter, int row) {
		click(list, filter);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		idle();
	}
}
