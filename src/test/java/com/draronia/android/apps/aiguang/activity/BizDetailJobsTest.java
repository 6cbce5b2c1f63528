package com.draronia.android.apps.aiguang.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AppTestBase;
import com.draronia.android.apps.aiguang.types.Biz;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class BizDetailJobsTest extends AppTestBase {

	/** 搜索 tab → keyword → result row → detail with its sections; the visit goes to the history table. */
	@Test
	public void openDetailFromResultList() {
		BizInfoActivity detail = searchAndOpen("水煮鱼", "蜀香小馆(五道口店)");
		String text = allText(detail);
		assertTrue(text, text.contains("海淀区成府路28号"));
		assertTrue(text, text.contains("331路 375路 地铁13号线五道口站"));
		assertTrue(text, text.contains("水煮鱼很正宗"));
		assertTrue(text, text.contains("包间"));
		assertTrue(text, text.contains("其它分店"));
		assertTrue(text, text.contains(detail.getString(R.string.circum_biz)));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("aibangmobile.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select name from collection where bid = ?", new String[] {"B1001"});
		assertTrue(c.moveToFirst());
		assertEquals("蜀香小馆(五道口店)", c.getString(0));
		c.close();
		db.close();
	}

	/** A detail by deep link; a business with two numbers shows the 选择电话 picker and dials the chosen one. */
	@Test
	public void deepLinkThenCallOneOfTwoNumbers() {
		BizInfoActivity detail = deepLink("B1004");
		assertTrue(allText(detail).contains("鼎沸火锅(国贸店)"));
		clickContaining(detail, "010-65051234");
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择电话", shadowOf(picker).getTitle().toString());
		shadowOf(picker).clickOnItem(1);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01065051235", call.getData().toString());

		// a link to a business the server does not know: its buttons do nothing
		BizInfoActivity unknown = deepLink("B9999");
		click(unknown, R.id.bus_routes);
		click(unknown, R.id.collect);
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	/** Read the reviews, expand one, add a review (with its checked mistakes); it then shows. */
	@Test
	public void readAndAddReview() {
		BizInfoActivity detail = searchAndOpen("水煮鱼", "蜀香小馆(五道口店)");
		clickContaining(detail, "水煮鱼很正宗");
		BizReviewActivity reviews = (BizReviewActivity) next();
		ListView list = reviews.findViewById(R.id.list_view);
		String shown = listText(list);
		assertTrue(shown, shown.contains("水煮鱼很正宗") && shown.contains("人有点多，要排队。"));
		View first = list.getAdapter().getView(0, null, list);
		list.performItemClick(first, 0, 0);
		assertTrue(((com.draronia.android.apps.aiguang.types.BizRemark) first.getTag()).isShowAllContent());

		click(reviews, R.id.btn_right);
		AddReviewActivity add = (AddReviewActivity) next();
		EditText content = add.findViewById(R.id.content);
		click(add, R.id.btn_right);
		assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
		content.setText("好吃");
		click(add, R.id.btn_right);
		assertEquals("点评内容不能少于10个字", ShadowToast.getTextOfLatestToast());
		content.setText("鱼很新鲜，辣度刚好，服务员很热情。");
		((com.draronia.android.apps.aiguang.widget.MulticolorBigRatingBar) add.findViewById(R.id.multi_color)).setRating(0f);
		click(add, R.id.btn_right);
		assertEquals("请为商户评分", ShadowToast.getTextOfLatestToast());
		((com.draronia.android.apps.aiguang.widget.MulticolorBigRatingBar) add.findViewById(R.id.multi_color)).setRating(4f);
		((EditText) add.findViewById(R.id.price)).setText("80");
		click(add, R.id.btn_right);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		Store.Remark sent = server().getStore().getRemarks("B1001").get(0);
		assertEquals("鱼很新鲜，辣度刚好，服务员很热情。", sent.review);
		assertEquals(4.0, sent.score, 0.01);
		assertEquals("80", sent.averagePay);
		idle();
		assertTrue(listText(list).contains("鱼很新鲜，辣度刚好，服务员很热情。"));
		assertTrue(allText(detail).contains("鱼很新鲜，辣度刚好，服务员很热情。"));

		// the reviews of a business the server does not know: the failed page ends the list
		BizReviewActivity none = open(new Intent(RuntimeEnvironment.getApplication(), BizReviewActivity.class)
				.putExtra("com.draronia.android.intent.extra.biz_id", "B9999"));
		ListView empty = none.findViewById(R.id.list_view);
		empty.getAdapter().getView(0, null, empty);
		idle();
		assertEquals(0, empty.getAdapter().getCount());
	}

	/** A hotel's rooms (price or 满房) and the room's phone button dials the eLong number. */
	@Test
	public void hotelRoomsAndBookByPhone() {
		BizInfoActivity detail = deepLink("B1009");
		assertEquals("立即预订", ((android.widget.Button) detail.findViewById(R.id.prebook)).getText().toString());
		click(detail, R.id.prebook);
		PreBookElongActivity rooms = (PreBookElongActivity) next();
		ListView list = rooms.findViewById(R.id.list_view);
		String shown = listText(list);
		assertTrue(shown, shown.contains("豪华间") && shown.contains("1088元起") && shown.contains("满房"));
		View room = list.getAdapter().getView(0, null, list);
		room.findViewById(R.id.elong_tel).performClick();
		Intent call = shadowOf(rooms).getNextStartedActivity();
		assertEquals("tel:4006661009", call.getData().toString());
	}

	/** The picture list from the detail's picture, one picture in the gallery; a business without pictures. */
	@Test
	public void browsePictures() {
		BizInfoActivity detail = searchAndOpen("水煮鱼", "蜀香小馆(五道口店)");
		detail.findViewById(R.id.section_basic_contact_info).findViewById(R.id.icon).performClick();
		idle();
		BizPictureListActivity list = open(shadowOf(detail).getNextStartedActivity());
		android.widget.GridView grid = list.findViewById(R.id.other_gallery_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		grid.performItemClick(cell, 1, 1);
		Intent gallery = shadowOf(list).getNextStartedActivity();
		BizPictureGalleryActivity g = open(gallery);
		android.widget.Gallery pics = g.findViewById(R.id.gallery);
		assertEquals(1, pics.getSelectedItemPosition());
		assertEquals("pic1001a", ((com.draronia.android.apps.aiguang.types.BizPicture) pics.getSelectedItem()).getPicid());

		BizInfoActivity none = deepLink("B1002");
		none.findViewById(R.id.section_basic_contact_info).findViewById(R.id.icon).performClick();
		idle();
		open(shadowOf(none).getNextStartedActivity());
		assertEquals("没有帮您找到想要的商户图片", ShadowToast.getTextOfLatestToast());

		// the pictures of a business the server does not know: the failed page ends the list
		ShadowToast.reset();
		open(new Intent(RuntimeEnvironment.getApplication(), BizPictureListActivity.class)
				.putExtra("com.draronia.android.intent.extra.biz_id", "B9999"));
		assertEquals("没有帮您找到想要的商户图片", ShadowToast.getTextOfLatestToast());
	}

	/** A quick report and the correction form (empty name, empty address, nothing changed, then sent). */
	@Test
	public void correctBusiness() {
		BizInfoActivity detail = deepLink("B1003");
		chooseInMore(detail, R.id.correct, 2);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", last(server().getStore().getCorrections()).get("changes"));

		chooseInMore(detail, R.id.correct, 1);
		BizCorrectActivity form = (BizCorrectActivity) next();
		EditText name = form.findViewById(R.id.name);
		EditText addr = form.findViewById(R.id.addr);
		click(form, R.id.correct);
		assertEquals("没有进行任何修改", ShadowToast.getTextOfLatestToast());
		name.setText("");
		click(form, R.id.correct);
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("时光咖啡(五道口店)");
		addr.setText("");
		click(form, R.id.correct);
		assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
		addr.setText("海淀区成府路37号");
		click(form, R.id.correct);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		java.util.Map<String, String> sent = last(server().getStore().getCorrections());
		assertEquals("B1003", sent.get("bid"));
		assertEquals("海淀区成府路37号", sent.get("baddr"));
		assertEquals("美食", sent.get("cateL1"));
	}

	/** Share by SMS (the composed text) and to WeChat (page URL, title, description). */
	@Test
	public void shareBySmsAndWeChat() {
		BizInfoActivity detail = searchAndOpen("水煮鱼", "蜀香小馆(五道口店)");
		click(detail, R.id.send);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.startsWith("蜀香小馆(五道口店):") && body.contains("海淀区成府路28号,")
				&& body.contains("331路") && body.endsWith("[爱帮生活]。"));

		click(detail, R.id.send);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		com.tencent.mm.sdk.openapi.SendMessageToWX.Req req =
				(com.tencent.mm.sdk.openapi.SendMessageToWX.Req) com.tencent.mm.sdk.openapi.WXAPIStandIn.getLastReq();
		assertEquals("draronia-aiguang://bizdetail/B1001", req.message.mediaObject.webpageUrl);
		assertEquals("推荐去这里", req.message.title);
		assertTrue(req.message.description, req.message.description.startsWith("蜀香小馆(五道口店)\n")
				&& req.message.description.endsWith("\n海淀区成府路28号"));
	}

	/** Upload a camera photo (no image first); it is sent as multipart and then shows in the picture list. */
	@Test
	public void uploadPhotoFromCamera() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		BizInfoActivity detail = deepLink("B1003");
		BizUploadImgActivity upload = takePhoto(detail, null);
		assertEquals("没有找到可用的图片选择程序", ShadowToast.getTextOfLatestToast());
		upload.finish();

		upload = takePhoto(detail, android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888));
		((EditText) upload.findViewById(R.id.title)).setText("吧台");
		click(upload, R.id.btn_right);
		assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
		Store.Pic sent = server().getStore().getPictures("B1003").get(0);
		assertEquals("吧台", sent.title);
		assertTrue(sent.data.length > 0);
		BizPictureListActivity list = open(shadowOf(upload).getNextStartedActivity());
		android.widget.GridView grid = list.findViewById(R.id.other_gallery_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(sent.picid, ((com.draronia.android.apps.aiguang.types.BizPicture) grid.getAdapter().getItem(0)).getPicid());
	}

	/**
	 * An upload from the gallery (a content provider gives the photo's file), and the pictures of a logged-in user: the upload
	 * shows under "<uname>上传的图片" (/user.c m=getBizpicOfUser) and opens in the user's gallery.
	 */
	@Test
	public void pickedPhotoShowsAmongMyPictures() throws Exception {
		logIn();
		BizInfoActivity detail = deepLink("B1004");
		click(detail, R.id.upload_img);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		org.robolectric.Robolectric.setupContentProvider(PickedPhotos.class, "picked.photos");
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://picked.photos" + photo.getPath())));
		BizUploadImgActivity upload = open(shadowOf(detail).getNextStartedActivity());
		((EditText) upload.findViewById(R.id.title)).setText("锅底特写");
		click(upload, R.id.btn_right);
		assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
		Store.Pic sent = server().getStore().getPictures("B1004").get(0);
		assertEquals("锅底特写", sent.title);
		assertEquals("U1", sent.uid);
		com.draronia.android.common.cache.ImageCache cache = com.draronia.android.common.widget.ImageLoader.getImageCache();
		assertNotNull(cache.get("B1004+" + sent.picid));

		BizPictureListActivity list = open(shadowOf(upload).getNextStartedActivity());
		assertTrue(texts(list).contains("xiaowang上传的图片"));
		android.widget.GridView mine = list.findViewById(R.id.gallery_gridview);
		assertEquals(1, mine.getAdapter().getCount());
		assertEquals(sent.picid, ((com.draronia.android.apps.aiguang.types.BizPicture) mine.getAdapter().getItem(0)).getPicid());
		assertNull("the listed upload leaves the cache", cache.get("B1004+" + sent.picid));
		mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
		BizPictureUserGalleryActivity gallery = open(shadowOf(list).getNextStartedActivity());
		android.widget.Gallery pics = gallery.findViewById(R.id.gallery);
		assertEquals(sent.picid, ((com.draronia.android.apps.aiguang.types.BizPicture) pics.getSelectedItem()).getPicid());
	}

	/** Search around this business, and its other branches. */
	@Test
	public void searchAroundAndOtherBranches() {
		BizInfoActivity detail = searchAndOpen("水煮鱼", "蜀香小馆(五道口店)");
		clickContaining(detail, detail.getString(R.string.circum_biz));
		BizSearchListActivity around = (BizSearchListActivity) next();
		idle(1000);
		String shown = listText(around.findViewById(R.id.list_view));
		assertTrue(shown, shown.contains("时光咖啡(五道口店)"));
		assertFalse(shown, shown.contains("鼎沸火锅(国贸店)"));

		clickContaining(detail, "其它分店");
		BizSearchListActivity chain = (BizSearchListActivity) next();
		idle(1000);
		shown = listText(chain.findViewById(R.id.list_view));
		assertTrue(shown, shown.contains("蜀香小馆(中关村店)"));
	}

	/** Several discounts open the discount screen with its two segments; a single group buy opens straight. */
	@Test
	public void discountsAndGroupBuys() {
		BizInfoActivity detail = deepLink("B1004");
		clickContaining(detail, "3种优惠，免费领取");
		BizDiscountActivity discounts = (BizDiscountActivity) next();
		idle(1000);
		String shown = allText(discounts);
		assertTrue(shown, shown.contains("满200减30") && shown.contains("生日送果盘"));
		click(discounts, R.id.tuan);
		idle(500);
		assertTrue(allText(discounts).contains("鼎沸火锅100元代金券"));

		clickContaining(detail, "鼎沸火锅100元代金券");
		Activity tuan = next();
		assertTrue(tuan instanceof TuanDetailActivity);
		idle(500);
		assertTrue(allText(tuan).contains("鼎沸火锅100元代金券"));
	}

	// helpers

	/** 上传图片 → 拍照, and the camera returns the given thumbnail (or none). */
	private BizUploadImgActivity takePhoto(BizInfoActivity detail, android.graphics.Bitmap thumb) {
		click(detail, R.id.upload_img);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Intent result = new Intent();
		if (thumb != null) result.putExtra("data", thumb);
		shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, result);
		return open(shadowOf(detail).getNextStartedActivity());
	}

	/** 更多 tab → 账户设置 → 登录 as the seed user. */
	private void logIn() {
		clickText(openTab(startApp(), R.id.tab_more), "账户设置");
		Activity account = next();
		click(account, R.id.login);
		submit(ShadowAlertDialog.getLatestAlertDialog(), R.id.account_content, "xiaowang", R.id.password_content, "123456");
	}

	/** A gallery app's provider: answers the DATA column with the file path the picked Uri carries. */
	public static class PickedPhotos extends android.content.ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(android.net.Uri uri, String[] columns, String s, String[] a, String o) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
			c.addRow(new Object[] {uri.getPath()});
			return c;
		}
		@Override public String getType(android.net.Uri uri) { return "image/jpeg"; }
		@Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
		@Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	/** Opens the more popup of the detail and picks a choice of the dialog its button shows. */
	private static void chooseInMore(BizInfoActivity detail, int buttonId, int choice) {
		click(detail, R.id.more);
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(buttonId).performClick();
		idle();
		if (choice >= 0) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
			idle();
		}
	}

	private static <T> T last(java.util.List<T> l) {
		return l.get(l.size() - 1);
	}

	private BizInfoActivity searchAndOpen(String keyword, String name) {
		BizSearchListActivity results = searchTab(startApp(), keyword);
		ListView list = results.findViewById(R.id.list_view);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getTag() instanceof Biz && name.equals(((Biz) row.getTag()).getName())) {
				list.performItemClick(row, i, i);
				idle();
				BizInfoActivity detail = (BizInfoActivity) next();
				idle(500);
				return detail;
			}
		}
		throw new AssertionError("no row " + name + " in " + listText(list));
	}

	private BizInfoActivity deepLink(String bid) {
		startApp(android.net.Uri.parse("draronia-aiguang://bizdetail/" + bid));
		BizInfoActivity detail = (BizInfoActivity) next();
		idle(500);
		return detail;
	}

	private static String listText(ListView list) {
		idle();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), sb);
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** Clicks the nearest clickable view holding a shown text that contains the given text. */
	private static void clickContaining(Activity activity, String text) {
		View v = findContaining(activity.getWindow().getDecorView(), text);
		assertNotNull("no text " + text + " in " + allText(activity), v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		idle();
	}

	private static View findContaining(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findContaining(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}
}
