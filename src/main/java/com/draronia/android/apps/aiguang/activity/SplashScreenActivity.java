/*
 * Shows a splash screen, then checks the network and GPS before handing off to the main screen
 * through the app controller and finishing. onCreate starts the location client, chooses the
 * default or the channel's custom splash image, and schedules mStartMain on mHandler. That runs
 * after DURATION, or after the channel's splash time plus DURATION. With a connection, mStartMain
 * calls openGps; without one, it opens a chain of network dialogs that can lead to wireless
 * settings, whose result also lands in openGps. openGps either shows the GPS prompt or goes
 * straight on, using GPS preferences that the prompt's checkbox and buttons record.
 */
package com.draronia.android.apps.aiguang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.service.AbLocationClient;
import com.draronia.android.apps.aiguang.util.ChannelUtils;

/**
 * 应用程序欢迎界面
 */
public class SplashScreenActivity extends AiguangActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Request code for the wireless settings screen; onActivityResult matches it to resume with
	 * openGps.
	 */
	private static final int OPEN_NET_WORK = 9999;

	/**
	 * Delay in milliseconds before mStartMain runs once realStart is called.
	 */
	private static final int DURATION = 1250;

	private Animation mAnimation;

	private AlertDialog mNetWorkDlg;

	private AlertDialog mGpsDlg;

	/**
	 * Data URI of the launching intent, which goToMainActivity forwards to the main screen.
	 */
	private Uri mUri;

	private Handler mHandler = new Handler();

	/**
	 * Backing out of either network dialog skips the remaining checks and goes to the main screen.
	 */
	private DialogInterface.OnCancelListener mNetCheckCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			goToMainActivity();
		}
	};

	/**
	 * Any dismissal of the GPS prompt, by button or by back, moves on to the main screen. Android
	 * dismisses a dialog after cancelling it, so this also runs after mGpsDlgCancelListener.
	 */
	private DialogInterface.OnDismissListener mGpsDlgDismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			goToMainActivity();
		}
	};

	/**
	 * Backing out of the GPS prompt counts as declining. If the checkbox has turned future prompts
	 * off, GPS will not be opened automatically on later launches.
	 */
	private DialogInterface.OnCancelListener mGpsDlgCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			final boolean needPromptAgain = Preference.getInstance().getGpsPrompt();
			if (!needPromptAgain) {
				Preference.getInstance().setGpsOpenNormal(false);
			}
		}
	};

	/**
	 * Ends a channel splash by fading its image with the disappear animation, which setFillAfter
	 * keeps in its final state, and then schedules mStartMain.
	 */
	private Runnable mSplashTimeOut = new Runnable() {

		@Override
		public void run() {
			View channel = findViewById(R.id.channel_splash_screen);
			channel.startAnimation(mAnimation);
			realStart();
		}
	};

	private Runnable mStartMain = new Runnable() {

		// OK on the first network dialog leads to a second dialog suggesting wifi, not straight to
		// settings.
		private DialogInterface.OnClickListener mOkForNetwork = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlertDialog dia = createNetAlertDialog("无法定位",
						"无法获取当前的位置信息。您可以设置wifi为开启状态，以便提高定位成功率和准确度",
						mOkListener2, null);
				dia.setOnCancelListener(mNetCheckCancelListener);
				dia.show();
			}
		};

		// Opens wireless settings for a result; onActivityResult then continues with openGps
		// whatever the result code.
		private DialogInterface.OnClickListener mOkListener2 = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				startActivityForResult(intent, OPEN_NET_WORK);
				dialog.dismiss();
			}
		};

		@Override
		public void run() {
			boolean isValidNet = checkNetWorkInfo();
			if (isValidNet) {
				openGps();
			} else {
				mNetWorkDlg = createNetAlertDialog("网络不可用",
						"无法与服务器链接，请连接到移动数据网络或者wifi",
						mOkForNetwork, null);
				mNetWorkDlg.setOnCancelListener(mNetCheckCancelListener);
				mNetWorkDlg.show();
			}
		}

		// Builds a dialog from the launch prompt layout with its checkbox hidden. A button is
		// added only for a non-null listener, so both network dialogs here get just OK.
		private AlertDialog createNetAlertDialog(String title, String content,
				DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
			View view = getLayoutInflater().inflate(
					R.layout.dialog_launch_prompt, null);
			CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
			cb.setVisibility(View.GONE);

			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setText(content);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					SplashScreenActivity.this);
			builder.setView(view).setTitle(title);
			if (okListener != null) {
				builder.setPositiveButton(R.string.ok, okListener);
			}
			if (cancelListener != null) {
				builder.setNegativeButton(R.string.cancel, cancelListener);
			}
			return builder.create();
		}

		// Returns false when there is no available active network. Otherwise it returns true if
		// the mobile network is connected, else whether wifi is connected.
		private boolean checkNetWorkInfo() {

			boolean flag = true;

			ConnectivityManager conMan = (ConnectivityManager) SplashScreenActivity.this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = conMan.getActiveNetworkInfo();
			if (networkinfo == null || !networkinfo.isAvailable()) {
				return false;
			} else {
				// 没有移动网络的设备上这里可能为 null
				NetworkInfo mobileInfo = conMan.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);
				if (mobileInfo != null && mobileInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
					return flag;
				}
				NetworkInfo wifiInfo = conMan.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);
				flag = wifiInfo != null && wifiInfo.getState().equals(NetworkInfo.State.CONNECTED);
			}

			return flag;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		
		/* 启动定位服务 */
		AbLocationClient.getInstance().start();
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.disappear);
		mAnimation.setFillAfter(true);
		boolean isCustom = ChannelUtils.get().isCustomize();
		boolean hasSplashScreen = isCustom && ChannelUtils.get().getSplashScreen() != null;
		// The default splash is shown unless a customised channel supplies a splash bitmap. The
		// default path schedules mStartMain at once, while the channel path first waits the
		// channel's splash duration.
		if (!isCustom || !hasSplashScreen) {
			findViewById(R.id.splash_screen).setVisibility(View.VISIBLE);
			findViewById(R.id.channel_splash_screen).setVisibility(View.GONE);
			realStart();
		} else {
			Drawable drawable = new BitmapDrawable(ChannelUtils.get()
					.getSplashScreen());
			findViewById(R.id.channel_splash_screen).setBackgroundDrawable(drawable);
			mHandler.postDelayed(mSplashTimeOut, ChannelUtils.get().getSplashDuration());
		}
		mUri = null;
		// Set here before any posted runnable can use it, since those run later on the same
		// looper.
		mUri = getIntent().getData();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Preference preference = Preference.getInstance();
		// Ticking the checkbox turns the GPS prompt off for future launches.
		preference.setGpsPrompt(!isChecked);
	}

	@Override
	protected void onDestroy() {
		// Removing pending runnables stops a destroyed activity from showing dialogs or starting
		// the main screen.
		mHandler.removeCallbacks(mSplashTimeOut);
		mHandler.removeCallbacks(mStartMain);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OPEN_NET_WORK) {
			Log.d("SplashScreenActivity", "go to open gps......");
			openGps();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void realStart() {
		mHandler.postDelayed(mStartMain, DURATION);
	}

	private void createGpsPrompt() {

		View view = getLayoutInflater().inflate(R.layout.dialog_launch_prompt,
				null);
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
		cb.setOnCheckedChangeListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view)
				.setTitle("提示")
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								// OK opens GPS now and, when prompts are turned off, remembers to
								// open it automatically on later launches.
								autoOpenGps();
								final boolean needPromptAgain = Preference.getInstance().getGpsPrompt();
								if (!needPromptAgain) {
									Preference.getInstance().setGpsOpenNormal(true);
								}
								mGpsDlg.dismiss();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								final boolean needPromptAgain = Preference.getInstance().getGpsPrompt();
								if (!needPromptAgain) {
									Preference.getInstance().setGpsOpenNormal(false);
								}
								mGpsDlg.dismiss();
							}
						});
		mGpsDlg = builder.create();
		mGpsDlg.setOnDismissListener(mGpsDlgDismissListener);
		mGpsDlg.setOnCancelListener(mGpsDlgCancelListener);
		mGpsDlg.show();
	}

	private void openGps() {

		Preference preference = Preference.getInstance();
		boolean needGpsPrompt = preference.getGpsPrompt();
		// There are three cases. GPS off with prompting on shows the dialog. GPS off with
		// prompting off opens GPS only if the remembered choice says so, then continues. GPS on
		// continues directly.
		boolean isGpsclose = Env.getDevice().isGpsOpen() ? false : true;

		if (isGpsclose && needGpsPrompt) {
			createGpsPrompt();
		} else if (isGpsclose) {
			if (preference.getGpsOpenNormal()) {
				autoOpenGps();
			}
			goToMainActivity();
		} else {
			goToMainActivity();
		}
	}

	private void autoOpenGps() {
		Env.getDevice().openGps();
		// Records in the app-scope variables that the app itself turned GPS on.
		Env.getAppScopeVariableContainer().putBoolean("auto_open_gps", true);
	}

	private void goToMainActivity() {
		Env.getController().main(SplashScreenActivity.this, mUri);
		finish();
	}
}
