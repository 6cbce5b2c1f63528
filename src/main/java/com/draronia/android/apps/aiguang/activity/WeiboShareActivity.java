/*
 * Lets the user edit text and share it to the Tencent and/or Sina weibo, with the networks chosen
 * through preferences and a settings fragment placed in the layout. The share button checks for
 * text and at least one chosen network, then runs ShareTask in the background. That task posts to
 * Tencent through HttpService and hands Sina posts to WeiboControler along with mRequestListener.
 * It shows a progress dialog, then toasts either an error or success; on success it also sets
 * RESULT_OK and finishes. The listener separately toasts the Sina outcome, posting each toast
 * through runOnUiThread.
 */
package com.draronia.android.apps.aiguang.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangFragmentActivity;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.fragment.ShareWeiboSettings2Fragment;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.NoneType;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.apps.aiguang.weibo.contoler.WeiboControler;
import com.draronia.android.apps.aiguang.weibo.oauth2.AsyncWeiboRunner.RequestListener;
import com.draronia.android.apps.aiguang.weibo.oauth2.WeiboException;

import java.io.IOException;

public class WeiboShareActivity extends AiguangFragmentActivity implements
        OnClickListener {
    private EditText mShareContentEdit;
    private Fragment mShareWeiboSettingsFragment;
    private ShareTask mShareTask;

    private RequestListener mRequestListener = new RequestListener() {
        // Records an IO or Weibo error so that onComplete will not show a success toast
        // afterwards; it is never reset in the shown code.
        private Exception mException;

        @Override
        public void onIOException(final IOException e) {
            mException = e;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            WeiboShareActivity.this,
                            String.format("新浪微博分享失败:%s",
                                    e.getMessage()),
                            Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onError(final WeiboException e) {
            mException = e;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A status code of 20019 while Tencent sharing is off is shown as success; the
                    // message goes to stderr and not to the user.
                    if (e.getStatusCode() == 20019
                            && !Preference.getInstance().isShareTencentWeibo()) {
                        Toast.makeText(WeiboShareActivity.this,
                                "分享成功", Toast.LENGTH_SHORT).show();
                        System.err.println(e.getMessage());
                    } else {
                        Toast.makeText(
                                WeiboShareActivity.this,
                                String.format("新浪微博分享失败:%s",
                                        e.getMessage()),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public void onComplete(final String response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The success toast appears only when Tencent sharing is off and no error was
                    // recorded.
                    if (!Preference.getInstance().isShareTencentWeibo()
                            && mException == null) {
                        Toast.makeText(WeiboShareActivity.this,
                                "分享成功", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_share);
        mShareContentEdit = (EditText) findViewById(R.id.content);
        // Prefills the editor with text the caller passed in the share_content extra.
        if (getIntent().getStringExtra("com.draronia.android.intent.extra.share_content") != null) {
            mShareContentEdit.setText(getIntent().getStringExtra(
                    "com.draronia.android.intent.extra.share_content"));
        }
        findViewById(R.id.share).setOnClickListener(this);

        mShareWeiboSettingsFragment = new ShareWeiboSettings2Fragment();
        // replace() puts the settings fragment, tagged "share_weibo_settings", into
        // fragment_container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mShareWeiboSettingsFragment,
                        "share_weibo_settings").commit();

    }

    @Override
    protected void onDestroy() {
        if (mShareTask != null) {
            // cancel(true) makes AsyncTask skip onPostExecute, so a finished task will not touch a
            // destroyed activity.
            mShareTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share) {
            final Preference pref = Preference.getInstance();
            String content = mShareContentEdit.getText().toString();
            // Checks run in order: empty text first, then no network selected; only when both pass
            // does a task start.
            if (TextUtils.isEmpty(content)) {
                showToast(R.string.err_no_share_content);
            } else if (!pref.isShareTencentWeibo()
                    && !pref.isShareSinaWeibo()) {
                showToast(R.string.err_no_share_weibo);
            } else {
                // Any running task is cancelled first, so only the latest share reports its
                // result.
                if (mShareTask != null) {
                    mShareTask.cancel(true);
                }
                // The uid comes from preferences and the sns argument is always "qq".
                mShareTask = new ShareTask(pref.getUid(), "qq", content);
                mShareTask.execute();
            }
        }
    }

    private class ShareTask extends AsyncTask<Void, Void, NoneType> {
        private String mUid;
        private String mSns;
        private String mContent;
        private Exception mException;

        public ShareTask(String uid, String sns, String content) {
            mUid = uid;
            mSns = sns;
            mContent = content;
        }

        @Override
        protected NoneType doInBackground(Void... params) {
            try {
                Preference pref = Preference.getInstance();
                // Both calls share one try block, so an exception from the Tencent post skips the
                // Sina post and is reported in onPostExecute.
                if (pref.isShareTencentWeibo()) {
                    HttpService service = new HttpService();
                    service.shareSns(mUid, mSns, mContent);
                }
                if (pref.isShareSinaWeibo()) {
                	WeiboControler.getInstance().update(mContent, mRequestListener);
                }
            } catch (Exception e) {
                mException = e;
            }
            // The returned NoneType carries nothing; errors travel through mException instead.
            return new NoneType();
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在分享");
        }

        @Override
        protected void onPostExecute(NoneType result) {
            dismissProgressDialog();
            // On an error the activity stays open so the user can retry; otherwise it toasts, sets
            // RESULT_OK and closes.
            if (mException != null) {
                NotificationUtils.toastException(mException);
            } else {
                showToast(R.string.share_success);
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
