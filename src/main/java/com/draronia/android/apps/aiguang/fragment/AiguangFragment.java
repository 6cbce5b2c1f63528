/*
 * Base fragment giving subclasses shared behaviour. Activity starts play the configured switch
 * transition, and toasts go through the Env UI toolkit. One reused progress dialog is closed when
 * the fragment is destroyed. Mixin registration and options-menu preparation are forwarded to the
 * host activity when the host supports them. The right-button setters update the host activity's
 * button and also record the label and listener as an ActionInfo, which getActionInfo hands back
 * later.
 */
package com.draronia.android.apps.aiguang.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;

import com.draronia.android.apps.aiguang.ActivityMixin;
import com.draronia.android.apps.aiguang.ActivityMixinManager;
import com.draronia.android.apps.aiguang.AiguangFragmentActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.common.utils.ActivityUtils;

public class AiguangFragment extends Fragment implements ActivityMixinManager {

	/**
	 * Created lazily on first use and reused for every later call.
	 */
	private ProgressDialog mProgressDialog;

	public static class ActionInfo {
		private String mName;

		private View.OnClickListener mListener;

		public ActionInfo(String name, View.OnClickListener listener) {
			mName = name;
			mListener = listener;
		}

		public String getName() {
			return mName;
		}

		public View.OnClickListener getListener() {
			return mListener;
		}
	}

	private ActionInfo mActionInfo;

	@Override
	public void startActivity(Intent intent) {
		// The transition override runs after the start so it applies to the activity just
		// launched, using the configured effect with direction "in".
		super.startActivity(intent);
		ActivityUtils.overridePendingTransition(getActivity(), Env
				.getConfigProvider().getActivitySwitchEffect(), "in");
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		ActivityUtils.overridePendingTransition(getActivity(), Env
				.getConfigProvider().getActivitySwitchEffect(), "in");
	}

	protected void showToast(CharSequence str) {
		Env.getUiToolkit().showToast(str);
	}

	protected void showToast(int res) {
		Env.getUiToolkit().showToast(res);
	}

	protected void showProgressDialog(int res,
			DialogInterface.OnCancelListener listener) {
		showProgressDialog(getActivity().getString(res), listener);
	}

	protected void showProgressDialog(String msg,
			DialogInterface.OnCancelListener listener) {
		// Cancelability, indeterminate mode and the cancel listener are set only when the dialog
		// is first built. A listener passed on any later call is not applied; only the message
		// changes.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setOnCancelListener(listener);
		}
		mProgressDialog.setMessage(msg);

		mProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Closes a showing dialog before the fragment goes away.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		Activity parent = getActivity();
		// The menu is passed to the host only when the host is an AiguangFragmentActivity;
		// otherwise nothing beyond the default handling happens.
		if (parent instanceof AiguangFragmentActivity) {
			AiguangFragmentActivity afa = (AiguangFragmentActivity) parent;
			afa.onPrepareOptionsMenu(menu);
		}
	}

	@Override
	public void addActivityMixin(ActivityMixin mixin) {
		Activity parent = getActivity();
		// If the host is not an ActivityMixinManager, including when getActivity returns null, the
		// mixin is not registered anywhere.
		if (parent instanceof ActivityMixinManager) {
			ActivityMixinManager mm = (ActivityMixinManager) parent;
			mm.addActivityMixin(mixin);
		}
	}

	@Override
	public void removeActivityMixin(ActivityMixin mixin) {
		Activity parent = getActivity();
		if (parent instanceof ActivityMixinManager) {
			ActivityMixinManager mm = (ActivityMixinManager) parent;
			mm.removeActivityMixin(mixin);
		}
	}
	
	public void setRightButton(String text, View.OnClickListener listener) {
		// The host must be an AiguangFragmentActivity; any other host makes this cast throw.
		AiguangFragmentActivity activity = (AiguangFragmentActivity) getActivity();
		activity.setRightButton(text, listener);
		mActionInfo = new ActionInfo(text, listener);
	}

	public void setRightButton(int resId,
			android.view.View.OnClickListener listener) {
		AiguangFragmentActivity activity = (AiguangFragmentActivity) getActivity();
		activity.setRightButton(resId, listener);
		// The resource is resolved to text so the recorded ActionInfo always holds a string label,
		// matching the String overload.
		mActionInfo = new ActionInfo(getResources().getString(resId), listener);
	}

	public void hideRightButton() {
		AiguangFragmentActivity activity = (AiguangFragmentActivity) getActivity();

		// Unlike the setters, this tolerates a detached fragment whose getActivity is null.
		if (activity != null) {
			activity.hideRightButton();
		}
	}
	
	public ActionInfo getActionInfo() {
		return mActionInfo;
	}
}
