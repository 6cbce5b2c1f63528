/*
 * Registers a new account over HTTP with a user name, password and email. It then stores the
 * returned user as logged in through Preference.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.ABUser;

public class RegisterTask extends AbstractTask<ABUser> {

    private String mUname;
    private String mEmail;
    private String mPassword;

    public RegisterTask(TaskListener<ABUser> listener, String uname, String email, String password) {
        super(listener);
        mUname = uname;
        mEmail = email;
        mPassword = password;
    }

    @Override
    protected ABUser doExecute() throws Exception {
        HttpService httpService = new HttpService();
        // Note the argument order: the password comes before the email, unlike in the constructor.
        ABUser user = httpService.userRegister(mUname, mPassword, mEmail);
        user.setPassword(mPassword);

        // If userRegister throws, this line is never reached, so Preference changes only after a
        // successful registration.
        Preference.getInstance().login(user);

        return user;
    }

}
