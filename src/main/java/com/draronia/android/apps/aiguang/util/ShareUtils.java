/*
 * Builds the Chinese share texts for discounts, coupons and group deals by filling fixed templates
 * with fields of the passed objects, the app name from Env.getPackage() and, for date ranges,
 * UIUtils.getDiscountTime. Each method formats inside a try block and returns the empty string
 * when anything thrown there is caught, so callers get either a full message or "".
 */
package com.draronia.android.apps.aiguang.util;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.CouponItem;
import com.draronia.android.apps.aiguang.types.Discount;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.types.Youhui;

public final class ShareUtils {

    private ShareUtils() {
    }

    public static String getDiscountShareContent(Biz biz, Discount discount) {
        // biz and discount are read here, before the try, so a failure on these two calls
        // propagates instead of yielding "".
        String bizname = biz.getName();
        String discount_title = discount.getTitle();
        String s = "";
        try {
            s = String
                    .format("马上要去%s了。爱帮#%s#提供的优惠，%s，优惠时间%s。",
                            bizname,
                            Env.getPackage().getAppName(),
                            discount_title,
                            UIUtils.getDiscountTime(discount.getStartTime(),
                                    discount.getEndTime()));
        } catch (Exception e) {

        }

        return s;
    }

    public static String getDiscountShareContentNew(Biz biz, Youhui discount) {
        String s;
        s = "";
        try {
            s = String.format("我在用#爱帮生活#提供的优惠。【%s】，%s", discount.getTitle(), discount
                    .getUrl());
        } catch (Exception e) {
        }

        return s;
    }

    public static String getCouponShareContent(Discount discount, CouponItem ci) {
        String s;
        s = "";
        try {
            // The coupon text combines the discount's business name, title, validity range and
            // address with the id from ci; a null business on the discount or a null ci ends in
            // the catch, and the method returns "".
            s = String
                    .format("我在%s上为你领取了[%s]%s的爱帮券，请于%s凭券号上门消费。地址：%s。券号：%s",
                            Env.getPackage().getAppName(), discount
                                    .getBiz().getName(), discount.getTitle(),
                            UIUtils.getDiscountTime(discount
                                    .getStartTime(), discount.getEndTime()),
                            discount.getBiz().getAddress(), ci.getId());
        } catch (Exception e) {
        }

        return s;
    }

    public static String getTuanShareContent(Tuan deal) {
        String s = "";
        try {
            // The deal title leads, and the app name sits between the # marks.
            s = String.format("%s, 更多超值团购，#%s#为您精心挑选！", deal.getTitle(), Env
                    .getPackage().getAppName());
        } catch (Exception e) {
        }

        return s;
    }
}
