/*
 * Makes sure a user is logged in before running the subclass's onAfterLogin. The background step
 * does nothing; onPostExecute checks the stored login state and either proceeds, starts an
 * automatic LoginTask with saved credentials, or shows a login dialog that can switch to a
 * registration dialog. This class listens for clicks and cancels on those dialogs, and three
 * TaskListener fields react to the login and register tasks while managing a shared progress
 * dialog. Reflection keeps the dialogs open after button clicks, so every close goes through
 * dismissDialog.
 */
package com.draronia.android.apps.aiguang.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.types.ABUser;
import com.draronia.android.apps.aiguang.util.NotificationUtils;

import java.lang.reflect.Field;

public abstract class AbstractUserTask extends AsyncTask<Void, Void, Void>
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener,
        View.OnClickListener {

    private TaskListener<Void> mListener;

    private ProgressDialog mProgressDialog;

    /**
     * Set each time the login dialog is shown; onClick compares the clicked dialog against it and
     * mRegisterDialog to know which form to validate.
     */
    private Dialog mLoginDialog;

    private Dialog mRegisterDialog;

    protected Activity mActivity;

    public AbstractUserTask(Activity activity, TaskListener<Void> listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // Nothing runs in the background; the task exists so that onPostExecute performs the login
        // check on the UI thread.
        return null;
    }

    @Override
    protected final void onPostExecute(Void param) {
        Preference pref = Preference.getInstance();
        if (pref.isLogin()) {
            onAfterLogin();
        } else {
            if (pref.hasAccount()) {
                // The saved user name and password are replayed; mAutoLoginListener falls back to
                // the login dialog if no user comes back.
                new LoginTask(mAutoLoginListener, pref.getUname(), pref
                        .getPassword()).execute();
            } else {
                showLoginDialog();
            }
        }
        // The listener hears completion right after the login flow has started, before any login
        // task or dialog has finished, and always with a null exception.
        if (mListener != null) {
            mListener.onTaskComplete(mListener, param, null);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button validates and submits; automatic dismissal is disabled, so any
        // other button must close the dialog explicitly.
        if (which == Dialog.BUTTON_POSITIVE) {
            if (dialog == mLoginDialog) {
                Dialog dlg = (Dialog) dialog;
                EditText account = (EditText) dlg
                        .findViewById(R.id.account_content);
                EditText pwd = (EditText) dlg
                        .findViewById(R.id.password_content);
                String accountStr = account.getEditableText().toString();
                String pwdStr = pwd.getEditableText().toString();
                // Each failed check shows a toast and returns, leaving the dialog open so the user
                // can correct the input.
                if (TextUtils.isEmpty(accountStr)) {
                    Toast.makeText(mActivity, "请输入用户名", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (TextUtils.isEmpty(pwdStr)) {
                    Toast.makeText(mActivity, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The dialog stays open while logging in; mLoginListener closes it only after
                    // a user is returned.
                    new LoginTask(mLoginListener, accountStr, pwdStr).execute();
                }
            } else if (dialog == mRegisterDialog) {
                Dialog dlg = (Dialog) dialog;
                EditText account = (EditText) dlg
                        .findViewById(R.id.account_content);
                EditText pwd = (EditText) dlg
                        .findViewById(R.id.password_content);
                EditText pwd2 = (EditText) dlg
                        .findViewById(R.id.password2_content);
                EditText email = (EditText) dlg.findViewById(R.id.email_content);
                String accountStr = account.getEditableText().toString();
                String pwdStr = pwd.getEditableText().toString();
                String pwd2Str = pwd2.getEditableText().toString();
                String emailStr = email.getEditableText().toString();
                // Checks run in order: account, email, password, then equality with the
                // confirmation field, so only the first problem is reported.
                if (TextUtils.isEmpty(accountStr)) {
                    Toast.makeText(mActivity, "请输入用户名", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (TextUtils.isEmpty(emailStr)) {
                    Toast.makeText(mActivity, "请输入邮箱", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(pwdStr)) {
                    Toast.makeText(mActivity, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!pwdStr.equals(pwd2Str)) {
                        Toast.makeText(mActivity, "确认密码和密码不一致",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        new RegisterTask(mRegisterListener, accountStr, emailStr,
                                pwdStr).execute();
                    }
                }
            }
        } else {
            AbstractUserTask.this.dismissDialog(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel closes the dialog through dismissDialog, just like the negative button, which
        // restores the flag first.
        AbstractUserTask.this.dismissDialog(dialog);
    }

    @Override
    public void onClick(View v) {
        // The register link inside the login dialog swaps that dialog for the registration dialog.
        if (v.getId() == R.id.register) {
            AbstractUserTask.this.dismissDialog(mLoginDialog);
            AbstractUserTask.this.showRegisterDialog();
        }
    }

    private void showLoginDialog() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_login,
                null);
        mLoginDialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .setTitle("登录")
                .setPositiveButton("确定", this)
                .setNegativeButton("取消", this)
                .setOnCancelListener(this).show();
        Button register_btn = (Button) view.findViewById(R.id.register);
        register_btn.setPaintFlags(register_btn.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        register_btn.setOnClickListener(this);
        // Runs after show(), so the flag is cleared on the dialog that show() has just displayed.
        AbstractUserTask.this.disableAutoDismissDialog(mLoginDialog);
    }

    private void showRegisterDialog() {
        View view = mActivity.getLayoutInflater().inflate(
                R.layout.dialog_register, null);
        mRegisterDialog = new AlertDialog.Builder(mActivity)
                .setView(view).setTitle("注册")
                .setPositiveButton("确定", this)
                .setNegativeButton("取消", this)
                .setOnCancelListener(this).show();
        AbstractUserTask.this.disableAutoDismissDialog(mRegisterDialog);
    }

    /**
     * 点击按钮后默认取消对话框，所以需要禁用此功能
     * 
     * @param dlgInterface
     */
    private void disableAutoDismissDialog(DialogInterface dlgInterface) {
        try {
            Dialog dlg = (Dialog) dlgInterface;
            // Reads the mShowing field declared in the superclass of the dialog's runtime class
            // (Dialog, for an AlertDialog). Clearing it makes the framework treat the dialog as
            // already hidden, so the dismiss that follows a button click has no effect. Any
            // failure is swallowed and the dialog keeps its default behaviour.
            Field field = dlg.getClass().getSuperclass().getDeclaredField(
                    "mShowing");
            field.setAccessible(true);
            field.set(dlg, false);
        } catch (Exception e) {
        }
    }

    private void dismissDialog(DialogInterface dlgInterface) {
        try {
            Dialog dlg = (Dialog) dlgInterface;
            Field field = dlg.getClass().getSuperclass().getDeclaredField(
                    "mShowing");
            field.setAccessible(true);
            // The flag is set back to true before dismiss(); otherwise dismiss would see the
            // dialog as hidden and leave it on screen.
            field.set(dlg, true);
            dlg.dismiss();
        } catch (Exception e) {
        }
    }

    private void showProgressDialog(String msg) {
        // A single progress dialog is created lazily and reused by all three listeners; later
        // calls only replace its message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private TaskListener<ABUser> mAutoLoginListener = new TaskListener<ABUser>() {

        @Override
        public void onTaskStart(TaskListener<ABUser> listener) {
            showProgressDialog("正在自动登录");
        }

        @Override
        public void onTaskComplete(TaskListener<ABUser> listener,
                ABUser result, Exception e) {
            dismissProgressDialog();
            // A null user shows the login dialog so credentials can be entered by hand; the
            // exception is not inspected here.
            if (result != null) {
                onAfterLogin();
            } else {
                showLoginDialog();
            }
        }

    };

    private TaskListener<ABUser> mLoginListener = new TaskListener<ABUser>() {

        @Override
        public void onTaskStart(TaskListener<ABUser> listener) {
            showProgressDialog("正在登录");
        }

        @Override
        public void onTaskComplete(TaskListener<ABUser> listener,
                ABUser result, Exception e) {
            dismissProgressDialog();
            // An error is shown as a toast and the login dialog stays open for another try; when
            // both the exception and the user are null, nothing further happens.
            if (e != null) {
                NotificationUtils.toastException(e);
            } else if (result != null) {
                AbstractUserTask.this.dismissDialog(mLoginDialog);
                onAfterLogin();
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
            if (e != null) {
                NotificationUtils.toastException(e);
            } else if (result != null) {
                AbstractUserTask.this.dismissDialog(mRegisterDialog);
                onAfterLogin();
            }
        }

    };

    /**
     * Called on every path that ends with a logged-in user: already logged in, auto-login, manual
     * login or registration.
     */
    protected abstract void onAfterLogin();

}
