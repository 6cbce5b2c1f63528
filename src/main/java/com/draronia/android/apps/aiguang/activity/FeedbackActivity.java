/*
 * A feedback form with a contact field and a content field, sent by the submit button in the title
 * bar. uploadFeedback requires non-empty content and sends both values to HttpService.feedback
 * from a background task while an indeterminate progress dialog is shown. mProgressDialog also
 * works as an "upload in progress" flag: it is set when an upload starts and cleared in
 * onPostExecute. On success the screen closes with a confirmation toast; on any failure it stays
 * open with an error toast.
 */
package com.draronia.android.apps.aiguang.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.http.HttpService;

public class FeedbackActivity extends AiguangActivity {

    /**
     * Non-null from the start of an upload until onPostExecute clears it, which blocks a second
     * upload while one is running.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setRightButton(R.string.submit, new View.OnClickListener() {
            public void onClick(View v) {
                uploadFeedback();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    private void uploadFeedback() {
        EditText contactEdit = (EditText) findViewById(R.id.feedback_contact_way);
        EditText contentEdit = (EditText) findViewById(R.id.feedback_content);

        String contact = contactEdit.getEditableText().toString();
        String content = contentEdit.getEditableText().toString();

        // Only the content is required; the contact may be empty.
        if (content == null || content.length() == 0) {
            Env.getUiToolkit().showToast(R.string.send_feedback_null_content);
            return;
        }

        // While an upload's dialog is open, another tap on submit starts nothing.
        if (mProgressDialog != null) {
            return;
        }
        FeedbackTask feedbackTask = new FeedbackTask();
        // The argument order (contact, content) must match params[0] and params[1] in
        // doInBackground.
        feedbackTask.execute(contact, content);

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(FeedbackActivity.this);
            // Cancelling with Back closes the dialog but leaves the field set, so a new submit
            // stays blocked until the running task finishes.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getText(R.string.sending_feedback));
            mProgressDialog.show();
        }
    }

    private class FeedbackTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            boolean isOK = false;
            // Any exception from the request leaves isOK false, so every error ends in the failure
            // toast.
            try {
                HttpService httpService = new HttpService();
                isOK = httpService.feedback(FeedbackActivity.this,
                        params[0], params[1]);
            } catch (Exception e) {
            }

            return isOK;
        }

        @Override
        protected void onPostExecute(Boolean isOK) {
            super.onPostExecute(isOK);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // On success the activity finishes; on failure it stays open with the text kept, so
            // the user can send again.
            if (isOK) {
                finish();
                Env.getUiToolkit().showToast(R.string.send_feedback_ok);
            } else {
                Env.getUiToolkit().showToast(R.string.send_feedback_failed);
            }
        }

    }

}
