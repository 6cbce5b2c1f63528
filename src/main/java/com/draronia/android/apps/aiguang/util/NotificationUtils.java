/*
 * Turns an exception into a short toast through Env's UI toolkit. A null exception,
 * NoAccountException and LocationException show nothing. Every other exception is mapped to a
 * fixed text by the first instanceof check that matches, or gets the unknown-error text when none
 * matches.
 */
package com.draronia.android.apps.aiguang.util;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.BindingWeiboException;
import com.draronia.android.apps.aiguang.error.LocationException;
import com.draronia.android.apps.aiguang.error.NoAccountException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.weibo.WeiboException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class NotificationUtils {

    public static void toastException(Exception e) {
        String msg = "未知错误";
        if (e == null) {
            return;
        }
        if (!(e instanceof NoAccountException) && !(e instanceof LocationException)) {
            // The two socket checks come before IOException because both are IOException subtypes.
            // Checked later, they would get the generic network message instead.
            if (e instanceof SocketTimeoutException) {
                msg = "服务器响应超时";
            } else if (e instanceof SocketException) {
                msg = "服务器没有响应，请检查网络设置";
            } else if (e instanceof IOException) {
                msg = "网络故障";
            } else if (e instanceof ParseException) {
                msg = "数据格式错误";
            } else if (e instanceof WeiboException) {
                msg = "绑定失败";
            } else if (e instanceof BindingWeiboException) {
                msg = "绑定失败";
            } else if (e instanceof AiguangException) {
                if (e.getMessage() == null) {
                    msg = "无效请求";
                } else {
                    msg = e.getMessage();
                }
            }
        } else return;

        if (msg != null) {
            Env.getUiToolkit().showToast(msg);
        }
    }
}
