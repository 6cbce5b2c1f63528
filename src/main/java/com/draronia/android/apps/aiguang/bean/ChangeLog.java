/*
 * Shows a release notes dialog from an asset once per app version code. The constructor reads the
 * whole asset as UTF-8 text. shouldShow compares the code stored in the changelog preferences with
 * the current code. show displays the text and then stores the current code, so shouldShow returns
 * false after that.
 */
package com.draronia.android.apps.aiguang.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.common.app.AbApplication;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.util.CharArrayBuffer;

public class ChangeLog {
    private String mContent = "";
    private int mAppVersionCode;
    private String mAppVersionName;

    public ChangeLog(AbApplication ctx, String filename) {
        mAppVersionCode = ctx.getPackage().getAppVersionCode();
        mAppVersionName = ctx.getPackage().getAppVersion();

        // Any failure while opening or reading the asset is swallowed, which leaves mContent
        // empty, so show opens no dialog.
        try {
            InputStream stream = new BufferedInputStream(ctx.getAssets()
                    .open(filename));
            Reader reader = new InputStreamReader(stream, "utf-8");
            CharArrayBuffer buffer = new CharArrayBuffer(4096);
            try {
                char[] tmp = new char[1024];
                // Reads in chunks of 1024 chars until read returns -1, and appends only the first
                // len chars of each chunk.
                while (true) {
                    final int len = reader.read(tmp);
                    if (len == -1) {
                        break;
                    }
                    buffer.append(tmp, 0, len);
                }
                mContent = buffer.toString();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
        }
    }

    public boolean shouldShow(Activity activity) {
        final SharedPreferences sp = activity.getSharedPreferences("changelog",
                0);
        // With no stored value the default 0 is used, so the log is shown for any nonzero version
        // code.
        int last_version = sp.getInt("last_version", 0);
        return last_version != mAppVersionCode;
    }

    public void show(Activity activity) {
        if (!TextUtils.isEmpty(mContent)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(mAppVersionName + "版本新特性");
            builder.setMessage(mContent);
            builder.setPositiveButton(R.string.ok, null);
            Dialog dialog = builder.show();
            View message = dialog.findViewById(android.R.id.message);
            // The dialog's message view is switched to left alignment when it is found as a
            // TextView.
            if (message != null && message instanceof TextView) {
                TextView text = (TextView) message;
                text.setGravity(Gravity.LEFT);
            }
        }
        // The version is recorded even when there was no content, so an empty or missing asset
        // never prompts again for this version code.
        updateLastVersion(activity);
    }

    private void updateLastVersion(Activity activity) {
        final SharedPreferences sp = activity.getSharedPreferences("changelog",
                0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("last_version", mAppVersionCode);
        edit.commit();
    }
}
