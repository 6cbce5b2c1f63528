package com.draronia.android.common.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Preference;

import java.lang.ref.WeakReference;

/**
 * UI helpers over a weakly held context; the toast methods do nothing once it is collected.
 */
public class UiToolkit
{
	private WeakReference<Context> mContext;
	
	private Toast mToast;
	
	public UiToolkit(Context ctx)
	{
		mContext = new WeakReference<Context>(ctx);
	}
	
	public void showToast(final CharSequence msg){
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) { // e.g. LoginTask's sync errors
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() { public void run() { showToast(msg); } });
			return;
		}
		if (mContext.get() != null){
			
			// One Toast is reused, so a new message replaces the shown text instead of queuing
			// another toast.
			if (null == mToast) {
	            mToast = Toast.makeText(mContext.get(), msg, Toast.LENGTH_SHORT);
	        } 
			mToast.setText(msg);
            mToast.show();
		}
	}
	
	public void showToast(int resId){
		if (mContext.get() != null){
			showToast(mContext.get().getString(resId));
		}
	}
	
	/**
	 * Both buttons store the picture choice and call setUsedSearch; closing the dialog without a
	 * button stores nothing.
	 */
	public void dialogToConfirmShowPic(Activity activity){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("是否显示图片").setMessage("是否默认显示图片，选择后您可以在更多中重新设置");
	
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// mContext.get() can be null here and is passed on as is.
				Preference.getInstance().setIsShowBizPicture(true, mContext.get());
				Preference.getInstance().setUsedSearch();
			}
		};
		
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Preference.getInstance().setIsShowBizPicture(false, mContext.get());
				Preference.getInstance().setUsedSearch();
			}
		};
		
		builder.setPositiveButton(R.string.ok, okListener);
		builder.setNegativeButton(R.string.cancel, cancelListener);
		builder.show();
	}
}
