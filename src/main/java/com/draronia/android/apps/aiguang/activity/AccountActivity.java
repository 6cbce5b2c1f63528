/*
 * Shows the account screen in one of two states, logged in or not, chosen by whether a stored user
 * id exists. The screen buttons open a login or a register dialog, and each dialog's positive
 * button validates the input and starts a LoginTask or RegisterTask. On success, that task's
 * listener closes the dialog and calls onNewIntent to redraw the state. The dialogs stay open
 * after a button press because their mShowing flag is cleared by reflection and set again only
 * inside dismissDialog.
 */
package com.draronia.android.apps.aiguang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangFragmentActivity;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.fragment.ShareWeiboSettingsFragment;
import com.draronia.android.apps.aiguang.task.LoginTask;
import com.draronia.android.apps.aiguang.task.RegisterTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.ABUser;
import com.draronia.android.apps.aiguang.util.NotificationUtils;

import java.lang.reflect.Field;

public class AccountActivity extends AiguangFragmentActivity implements
		View.OnClickListener, DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	/**
	 * Both dialog fields are compared by identity in onClick(DialogInterface, int) to tell which
	 * dialog's button was pressed.
	 */
	private Dialog mLoginDialog;
	private Dialog mRegisterDialog;
	private LoginTask mLoginTask;
	private RegisterTask mRegisterTask;
	/**
	 * Kept so the fragment can be removed when the screen goes back to the logged-out state. It is
	 * null while none is attached.
	 */
	private Fragment mShareWeiboSettingsFragment;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.logout) {
			// Logging out clears the stored user and closes the screen instead of switching to the
			// logged-out view.
			Preference.getInstance().clearUser(this);
			finish();
		} else if (v.getId() == R.id.login) {
			showLoginDialog();
		} else if (v.getId() == R.id.register) {
			showRegisterDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		Button logoutBtn = (Button) findViewById(R.id.logout);
		logoutBtn.setOnClickListener(this);

		Button loginBtn = (Button) findViewById(R.id.login);
		loginBtn.setOnClickListener(this);

		Button registerBtn = (Button) findViewById(R.id.register);
		registerBtn.setOnClickListener(this);

		// onNewIntent holds the state-drawing logic, so calling it here draws the first state. It
		// is also called with null after a successful login or register, which works because its
		// intent argument is never read.
		onNewIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		// Any login or register task still referenced is cancelled before the activity goes away.
		cancelAllTasks();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Preference pref = Preference.getInstance();

		// A non-null uid is the only test for being logged in. The account name shown comes from
		// the same stored preferences.
		if (pref.getUid() != null) { // already logined
			findViewById(R.id.logined).setVisibility(View.VISIBLE);
			findViewById(R.id.unlogined).setVisibility(View.GONE);
			TextView accountView = (TextView) findViewById(R.id.account);
			accountView.setText(pref.getUname());

			// add share weibo settings fragment
			mShareWeiboSettingsFragment = new ShareWeiboSettingsFragment();
			// Using replace with a fixed tag means repeated calls swap in a new fragment instead
			// of stacking copies in the container.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container,
							mShareWeiboSettingsFragment, "share_weibo_settings")
					.commit();
		} else { // not logined
			findViewById(R.id.logined).setVisibility(View.GONE);
			findViewById(R.id.unlogined).setVisibility(View.VISIBLE);
			// The null check covers the case where this activity was never in the logged-in state
			// and so never added the fragment.
			if (mShareWeiboSettingsFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(
						mShareWeiboSettingsFragment).commit();
				mShareWeiboSettingsFragment = null;
			}
		}
	}

	private TaskListener<ABUser> mLoginListener = new TaskListener<ABUser>() {

		@Override
		public void onTaskStart(TaskListener<ABUser> listener) {
			showProgressDialog("正在登录");
		}

		@Override
		public void onTaskComplete(TaskListener<ABUser> listener,
				ABUser result, Exception e) {
			dismissProgressDialog();

			if (result != null) {
				// On success the dialog is closed through dismissDialog, because its auto-dismiss
				// was disabled when it was shown.
				dismissDialog(mLoginDialog);
				onNewIntent(null);
			} else {
				// On failure the login dialog stays open with its input, so the user can correct
				// it and try again.
				NotificationUtils.toastException(e);
			}
		}

	};

	private TaskListener<ABUser> mRegisterListener = new TaskListener<ABUser>() {

		@Override
		public void onTaskStart(TaskListener<ABUser> listener) {
			showProgressDialog("正在注册");
		}

		@Override
		public void onTaskComplete(TaskListener<ABUser> listener,
				ABUser result, Exception e) {
			dismissProgressDialog();

			if (result != null) {
				dismissDialog(mRegisterDialog);
				onNewIntent(null);
			} else {
				NotificationUtils.toastException(e);
			}
		}

	};

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button submits. A failed check shows a toast and leaves the dialog
		// open, because auto-dismiss is disabled.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (dialog == mLoginDialog) {
				Dialog dlg = (Dialog) dialog;

				EditText accountEdit = (EditText) dlg
						.findViewById(R.id.account_content);
				EditText passwordEdit = (EditText) dlg
						.findViewById(R.id.password_content);

				String userName = accountEdit.getEditableText().toString();
				String password = passwordEdit.getEditableText().toString();

				if (TextUtils.isEmpty(userName)) {
					showToast(R.string.err_no_username);
				} else if (TextUtils.isEmpty(password)) {
					showToast(R.string.err_no_password);
				} else {
					cancelAllTasks();
					mLoginTask = new LoginTask(mLoginListener, userName,
							password);
					mLoginTask.execute();
				}
			} else if (dialog == mRegisterDialog) {
				Dialog dlg = (Dialog) dialog;

				EditText accountEdit = (EditText) dlg
						.findViewById(R.id.account_content);
				EditText passwordEdit = (EditText) dlg
						.findViewById(R.id.password_content);
				EditText emailEdit = (EditText) dlg
						.findViewById(R.id.email_content);
				EditText password2Edit = (EditText) dlg
						.findViewById(R.id.password2_content);

				String userName = accountEdit.getEditableText().toString();
				String password = passwordEdit.getEditableText().toString();
				String password2 = password2Edit.getEditableText().toString();
				String email = emailEdit.getEditableText().toString();

				if (TextUtils.isEmpty(userName)) {
					showToast(R.string.err_no_username);
				} else if (TextUtils.isEmpty(email)) {
					showToast(R.string.err_no_email);
				} else if (TextUtils.isEmpty(password)) {
					showToast(R.string.err_no_password);
				} else if (!password.equals(password2)) {
					showToast(R.string.err_password_not_consistent);
				} else {
					cancelAllTasks();
					mRegisterTask = new RegisterTask(mRegisterListener,
							userName, email, password);
					mRegisterTask.execute();
				}
			}
		} else { // negative button or others
			// The negative button and any other button both close the dialog, with the flag
			// restored first so dismiss takes effect.
			dismissDialog(dialog);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling with back goes through the same reflective dismiss as the negative button.
		dismissDialog(dialog);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	private void showLoginDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_login, null);

		mLoginDialog = new AlertDialog.Builder(this).setView(view)
				.setTitle("登录").setPositiveButton("确定", this)
				.setNegativeButton("取消", this).setOnCancelListener(this)
				.show();
		// The login layout has its own register control, hidden here so registration is reached
		// only from the screen's register button.
		view.findViewById(R.id.register).setVisibility(View.GONE);

		// Runs after show(), on a dialog already showing. Later button presses then leave it open
		// until dismissDialog is called.
		disableAutoDismissDialog(mLoginDialog);
	}

	private void showRegisterDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_register, null);

		mRegisterDialog = new AlertDialog.Builder(this).setView(view)
				.setTitle("注册").setPositiveButton("确定", this)
				.setNegativeButton("取消", this).setOnCancelListener(this)
				.show();

		disableAutoDismissDialog(mRegisterDialog);
	}

	private void disableAutoDismissDialog(DialogInterface dlgInterface) {
		try {
			// Builder.show() returns an AlertDialog, whose superclass Dialog declares the mShowing
			// field read here. Any reflection failure is swallowed, which leaves the platform's
			// normal auto-dismiss in place.
			Dialog dlg = (Dialog) dlgInterface;
			Field field = dlg.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dlg, false);
		} catch (Exception e) {
		}
	}

	private void dismissDialog(DialogInterface dlgInterface) {
		try {
			Dialog dlg = (Dialog) dlgInterface;
			Field field = dlg.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，使dismiss能够关闭对话框
			field.set(dlg, true);
			dlg.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Called before every new task and on destroy, so a new login or register first cancels
	 * whichever earlier task is still referenced.
	 */
	private void cancelAllTasks() {
		if (mLoginTask != null) {
			mLoginTask.cancel(true);
		}

		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
	}
}
