package com.draronia.android.apps.aiguang.modules.youhui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AppTestBase;
import com.draronia.android.apps.aiguang.adaptor.MainNavigationAdapter.NavigationItem;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Discount jobs: from the 附近 tab's 附近优惠 row down to a discount's detail and its coupon. */
public class DiscountJobsTest extends AppTestBase {

	/** Around me, a business with one discount opens that discount's detail. */
	@Test
	public void discountsAroundMeOpenADiscountsDetail() {
		Activity list = openNearbyRow(116.418, 39.913, NavigationItem.Type.YOUHUI);
		assertEquals("附近优惠", list.getTitle().toString());
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		assertEquals(Arrays.asList("鼎沸火锅(国贸店) | 3种优惠 | 已下载150次 | 3.7km",
				"欢唱KTV(西单店) | 欢唱半价 | 已下载44次 | 3.8km"), rowTexts(lv));

		clickRow(lv, "欢唱半价");
		Activity detail = next();
		assertTrue(detail instanceof ActivityDetailDiscount);
		String shown = allText(detail);
		assertTrue(shown, shown.contains("周一至周五下午场包房半价。"));
		assertTrue(shown, shown.contains("欢唱KTV(西单店)"));
		assertTrue(shown, shown.contains("西城区西单北大街120号"));
		clickText(detail, "欢唱KTV(西单店)");
		Intent biz = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("B1007", biz.getStringExtra("com.draronia.android.intent.extra.biz_id"));
	}

	/** Nothing discounted within 5 km. */
	@Test
	public void noDiscountsAroundMe() {
		Activity list = openNearbyRow(116.20, 40.10, NavigationItem.Type.YOUHUI);
		rowTexts((ListView) list.findViewById(R.id.list_view));
		assertEquals("没有优惠", ((TextView) list.findViewById(R.id.empty)).getText().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
	}

	/** A business with several discounts lists its goods; one opens its detail. */
	@Test
	public void businessDiscountGoodsOpenTheirDetail() {
		Activity list = openNearbyRow(116.418, 39.913, NavigationItem.Type.YOUHUI);
		clickRow((ListView) list.findViewById(R.id.list_view), "3种优惠");
		Activity goods = next();
		assertEquals("鼎沸火锅(国贸店)", goods.getTitle().toString());
		ListView gl = (ListView) goods.findViewById(R.id.list_view);
		assertEquals(Arrays.asList("满200减30 | 有效期:2012.05.01-2030.12.31 | 结账前出示短信,已下载80次",
				"锅底免费 | 有效期:2012.05.01-2030.12.31 | 点餐时出示短信,已下载50次",
				"生日送果盘 | 有效期:2012.05.01-2030.12.31 | 出示身份证与短信,已下载20次"), rowTexts(gl));
		assertEquals(View.GONE, goods.findViewById(R.id.btn_right).getVisibility()); // no branch in the city

		clickRow(gl, "锅底免费");
		String shown = allText(next());
		assertTrue(shown, shown.contains("每桌限一份。"));
		assertTrue(shown, shown.contains("优惠时段:11:00:00-14:00:00"));
	}

	/** A discount's detail from a deep link. */
	@Test
	public void deepLinkOpensDiscountDetail() {
		startApp(Uri.parse("draronia-aiguang://discountdetail/Y1002"));
		Activity detail = next();
		assertTrue(detail instanceof ActivityDetailDiscount);
		assertTrue(allText(detail).contains("每日下午时段拿铁买一送一。"));

		// a link to a discount the server does not know: 收藏 and 下载 do nothing
		startApp(Uri.parse("draronia-aiguang://discountdetail/Y9999"));
		Activity unknown = next();
		idle(500);
		click(unknown, R.id.collect);
		click(unknown, R.id.download);
		assertNotEquals("收藏成功", ShadowToast.getTextOfLatestToast());
	}

	/** The phone number is checked, then the coupon is sent to it. */
	@Test
	public void couponBySms() {
		Activity detail = singleDiscountDetail();
		sendSms(detail, "");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		sendSms(detail, "12345");
		assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
		int before = server().getStore().getCouponSms().size();
		sendSms(detail, "13800138000");
		assertEquals(detail.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> sent = server().getStore().getCouponSms();
		assertEquals(before + 1, sent.size());
		assertEquals("Y1006", sent.get(before).get("id"));
		assertEquals("13800138000", sent.get(before).get("phone"));
	}

	/** Share to Weibo after logging in, and to WeChat. */
	@Test
	public void shareDiscount() {
		Activity detail = singleDiscountDetail();
		share(detail, 1);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIStandIn.getLastReq();
		assertEquals("分享一个优惠给你", req.message.title);
		assertEquals("周一至周五下午场包房半价。", req.message.description);
		assertEquals("draronia-aiguang://discountdetail/Y1006", req.message.mediaObject.webpageUrl);

		share(detail, 0);
		submit(ShadowAlertDialog.getLatestAlertDialog(), R.id.account_content, "xiaowang", R.id.password_content, "123456");
		Activity weibo = next();
		assertEquals("WeiboShareActivity", weibo.getClass().getSimpleName());
		assertTrue(allText(weibo).contains("【欢唱半价】，http://127.0.0.1:18080/youhui/Y1006.html"));
	}

	/** A chain's discount offers its nearby branches. */
	@Test
	public void nearbyBranchesOfAChain() {
		Activity list = openNearbyRow(116.3377, 39.9926, NavigationItem.Type.YOUHUI);
		clickRow((ListView) list.findViewById(R.id.list_view), "凭短信享8.8折");
		Activity detail = next();
		click(detail, R.id.btn_right);
		List<String> shown = texts(next());
		assertTrue(shown.toString(), shown.contains("蜀香小馆(五道口店)"));
		assertTrue(shown.toString(), shown.contains("蜀香小馆(中关村店)"));
		assertTrue(shown.toString(), shown.contains("附近5000米"));
	}

	// ---------------------------------------------------------------- helpers

	/** The detail of 欢唱半价, reached from the discounts around me. */
	private Activity singleDiscountDetail() {
		Activity list = openNearbyRow(116.418, 39.913, NavigationItem.Type.YOUHUI);
		clickRow((ListView) list.findViewById(R.id.list_view), "欢唱半价");
		return next();
	}

	private static void sendSms(Activity detail, String phone) {
		click(detail, R.id.download);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入手机号", shadowOf(dialog).getTitle().toString());
		submit(dialog, R.id.edit, phone);
	}
}
