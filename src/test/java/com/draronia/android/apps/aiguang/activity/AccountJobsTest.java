package com.draronia.android.apps.aiguang.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AppTestBase;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.modules.main.MainTabActivity;
import com.draronia.android.apps.aiguang.weibo.oauth2.AsyncWeiboRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTestBase {

	private MainTabActivity main;

	@Before
	@After
	public void noSinaAccount() {
		Preference.getInstance().setSinaWeiboAccount(null);
	}

	/** 更多 tab -> 账户设置: the account screen. */
	private AccountActivity openAccount() {
		main = startApp();
		return openAccountFromMore();
	}

	private AccountActivity openAccountFromMore() {
		clickText(openTab(main, R.id.tab_more), "账户设置");
		return (AccountActivity) next();
	}

	/** Fills the dialog's fields (id, text pairs) and presses its 确定 button. */
	private static void logIn(AccountActivity account) {
		click(account, R.id.login);
		submit((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), R.id.account_content, "xiaowang",
				R.id.password_content, "123456");
	}

	/** Log in from the account screen, the server's favourites show locally and stay after logging out. */
	@Test
	public void logInPullsFavouritesThenLogOut() {
		AccountActivity account = openAccount();
		Activity more = currentTab(main);
		click(account, R.id.login);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		submit(dialog, R.id.account_content, "", R.id.password_content, "123456");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		submit(dialog, R.id.account_content, "xiaowang", R.id.password_content, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		submit(dialog, R.id.account_content, "xiaowang", R.id.password_content, "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		submit(dialog, R.id.account_content, "xiaowang", R.id.password_content, "123456");
		assertFalse(dialog.isShowing());
		assertTrue(texts(account).contains("xiaowang"));
		assertTrue(texts(account).contains("退出登录"));
		assertTrue(texts(more).contains("已登录"));

		Activity fav = openTab(main, R.id.tab_favorites);
		assertTrue(texts(fav).containsAll(Arrays.asList("蜀香小馆(五道口店)", "鼎沸火锅(国贸店)")));
		clickText(fav, "团购");
		assertTrue(texts(fav).contains("【示例团】蜀香小馆双人套餐"));
		clickText(fav, "关注地");
		assertTrue(texts(fav).containsAll(Arrays.asList("工作地", "居住地")));

		click(account, R.id.logout);
		assertTrue(account.isFinishing());
		assertTrue(texts(more).contains("未登录"));
		fav = openTab(main, R.id.tab_favorites);
		assertTrue(texts(fav).contains("蜀香小馆(五道口店)"));
	}

	/** Register from the account screen; the new user is logged in and can log in again later. */
	@Test
	public void registerThenLogInAgain() {
		String name = "newbie" + System.nanoTime();
		AccountActivity account = openAccount();
		click(account, R.id.register);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		submit(dialog, R.id.email_content, "n@example.com", R.id.password_content, "pw", R.id.password2_content, "pw");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		submit(dialog, R.id.account_content, name, R.id.email_content, "");
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		submit(dialog, R.id.email_content, "n@example.com", R.id.password_content, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		submit(dialog, R.id.password_content, "pw", R.id.password2_content, "px");
		assertEquals("确认密码和密码不一致", ShadowToast.getTextOfLatestToast());
		submit(dialog, R.id.account_content, "xiaowang", R.id.password2_content, "pw");
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		submit(dialog, R.id.account_content, name);
		assertFalse(dialog.isShowing());
		assertTrue(texts(account).contains(name));
		assertEquals("n@example.com", server().getStore().getUser(name).email);

		click(account, R.id.logout);
		account = openAccount();
		click(account, R.id.login);
		submit((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), R.id.account_content, name, R.id.password_content, "pw");
		assertTrue(texts(account).contains(name));
	}

	/** The stored account logs in again by itself when the app starts anew. */
	@Test
	public void staysLoggedInAtNextStart() {
		AccountActivity account = openAccount();
		logIn(account);
		Preference.getInstance().setUid(null); // the in-memory login ends with the process

		main = startApp();
		assertTrue(texts(openTab(main, R.id.tab_more)).contains("已登录"));
		assertTrue(texts(openAccountFromMore()).contains("xiaowang"));
	}

	/** Bind and unbind Sina and Tencent Weibo on the account screen of a new user. */
	@Test
	public void bindAndUnbindWeibo() {
		String name = "weibo" + System.nanoTime();
		AccountActivity account = openAccount();
		click(account, R.id.register);
		submit((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), R.id.account_content, name,
				R.id.email_content, "w@example.com", R.id.password_content, "pw", R.id.password2_content, "pw");
		CheckBox sina = (CheckBox) account.findViewById(R.id.share_sina);
		CheckBox tencent = (CheckBox) account.findViewById(R.id.share_tencent);
		assertFalse(sina.isChecked() || tencent.isChecked());

		sina.performClick();
		oauth(account, "https://api.weibo.com/oauth2/default.html#access_token=T1&remind_in=100&expires_in=3600");
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(sina.isChecked());
		sina.performClick();
		idle();
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
		assertFalse(sina.isChecked());

		tencent.performClick();
		idle();
		oauth(account, "weibo4android://OAuthActivity?oauth_token=x&oauth_verifier=V1");
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(tencent.isChecked());
		assertTrue(server().getStore().getUser(name).sns.containsKey("qq"));
		tencent.performClick();
		idle();
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
		assertFalse(tencent.isChecked());
		assertFalse(server().getStore().getUser(name).sns.containsKey("qq"));
	}

	/**
	 * Opens the sign-in page the host started and lets it reach the given redirect (the stand-in
	 * page loads nothing), then hands its result back to the host.
	 */
	private static void oauth(Activity host, String redirect) {
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		OAuthWebActivity web = Robolectric.buildActivity(OAuthWebActivity.class, started.intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect);
		assertTrue(web.isFinishing());
		shadowOf(host).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		idle();
	}

	/** Share a favourite group buy to Weibo (Tencent through the server, Sina through its client). */
	@Test
	public void postToWeibo() {
		logIn(openAccount());
		Activity fav = openTab(main, R.id.tab_favorites);
		clickText(fav, "团购");
		clickRow(fav, "【示例团】蜀香小馆双人套餐");
		Activity detail = next();
		click(detail, R.id.share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		WeiboShareActivity share = (WeiboShareActivity) next();
		EditText content = (EditText) share.findViewById(R.id.content);
		String text = content.getText().toString();
		assertTrue(text, text.contains("蜀香小馆双人套餐"));
		content.setText("");
		click(share, R.id.share);
		assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
		content.setText(text);
		CheckBox tencent = (CheckBox) share.findViewById(R.id.share_tencent);
		assertTrue(tencent.isChecked()); // bound on the server, pulled at login
		tencent.performClick();
		idle();
		click(share, R.id.share);
		assertEquals("请选择要分享到的微博", ShadowToast.getTextOfLatestToast());
		tencent.performClick();
		idle();
		oauth(share, "weibo4android://OAuthActivity?oauth_verifier=V2");
		assertTrue(tencent.isChecked());

		CheckBox sina = (CheckBox) share.findViewById(R.id.share_sina);
		sina.performClick();
		oauth(share, "https://api.weibo.com/oauth2/default.html#access_token=T2&remind_in=100&expires_in=3600");
		int before = server().getStore().getSnsShares().size();
		click(share, R.id.share);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
		List<Map<String, String>> shares = server().getStore().getSnsShares();
		assertEquals(before + 1, shares.size());
		assertEquals(text, shares.get(before).get("content"));
		assertEquals(text, AsyncWeiboRunner.getLastStatus());
	}

	private static void clickRow(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		ListView list = (ListView) v.getParent();
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		idle();
	}
}
