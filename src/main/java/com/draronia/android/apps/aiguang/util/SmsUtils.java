/*
 * Assembles SMS texts: a business card with name, phone, address and transit lines taken from the
 * business's extras, bus and driving route texts whose trailing site name is swapped for the
 * configured app suffix, and an invitation with the app name and download link. The values come
 * through Env, so its package and config provider must be ready before these methods are called.
 */
package com.draronia.android.apps.aiguang.util;

import android.util.Log;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BusDriveList;
import com.draronia.android.apps.aiguang.types.BusRoute;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.KeyValue;
import com.draronia.android.common.utils.ArrayUtils;

public final class SmsUtils {

    private SmsUtils() {
    }

    public static String getBizSmsInfo(Biz biz) {
        StringBuffer sb = new StringBuffer();
        sb.append(biz.getName() + ":");
        sb.append(biz.getTel() + ",");
        sb.append(biz.getAddress() + ",");
        // getBusMsg returns null when no extra carries the transit key, and ArrayUtils.isEmpty
        // then skips the whole transit part.
        String bugMsg[] = getBusMsg(biz);
        if (!ArrayUtils.isEmpty(bugMsg)) {
            sb.append(bugMsg[0]);
            // Pieces are appended with no separator, at most three of them, and the closing
            // sentence follows only when there are at least two: a value "A B C D" adds "ABC" plus
            // the sentence, while a single piece "A" is added alone.
            if (bugMsg.length > 1) {
                sb.append(bugMsg[1]);
                if (bugMsg.length > 2) {
                    sb.append(bugMsg[2]);
                }
                sb.append("可到。公交可在爱帮网查询。");
            }

        }
        sb.append("[爱帮生活]。");
        // Writes the finished text to the debug log under the tag temp.
        Log.d("temp", sb.toString());
        return sb.toString();
    }

    private static String[] getBusMsg(Biz biz) {
        String result[] = null;
        if (biz != null) {
            Group<KeyValue> extras = biz.getExtras();
            String bus = null;
            // If several extras share the transit key, the last one wins; getExtras must return a
            // non-null group or this loop throws.
            for (KeyValue extra : extras) {
                if ("交通".equals(extra.getKey())) {
                    bus = extra.getValue();
                }
            }
            String busArr[] = null;
            if (bus != null) {
                // The split is on single whitespace characters, so "a  b" gives three pieces with
                // an empty one in the middle.
                busArr = bus.split("\\s");
            }
            result = busArr;
        }
        return result;
    }

    public static String getBusRouteSmsInfo(BusRoute route) {
        String sms = route.getSms();
        String appSmsSuffix = Env.getConfigProvider().getAppSmsSuffix();
        // The two site-name endings are checked in order; replace then swaps every occurrence of
        // that name in the text, not only the trailing one, and a text with neither ending just
        // gets the suffix appended.
        if (sms.endsWith("爱帮网")) {
            sms = sms.replace("爱帮网", appSmsSuffix);
        } else if (sms.endsWith("爱帮wap.sample-portal.example")) {
            sms = sms.replace("爱帮wap.sample-portal.example", appSmsSuffix);
        } else {
            sms += appSmsSuffix;
        }
        return sms;
    }

    public static String getDriveRouteSmsInfo(BusDriveList route) {
        // A null route yields "" here, while getBusRouteSmsInfo reads its argument directly.
        if (route != null) {
            String sms = route.getSms();
            String appSmsSuffix = Env.getConfigProvider().getAppSmsSuffix();
            if (sms.endsWith("爱帮网")) {
                sms = sms.replace("爱帮网", appSmsSuffix);
            } else if (sms.endsWith("爱帮wap.sample-portal.example")) {
                sms = sms.replace("爱帮wap.sample-portal.example", appSmsSuffix);
            } else {
                sms += appSmsSuffix;
            }
            return sms;
        } else {
            return "";
        }
    }

    public static String getRecommendationSmsInfo() {
        String s = "";
        try {
            s = String
                    .format("嗨!我正在玩【%s】呢!附近的吃喝玩乐,打折优惠都给我分分钟搞定,真的很有啊!没事儿就拿出来看看,各种惊喜的说!你也试试吧!%s",
                            Env.getPackage().getAppName(), Env
                                    .getConfigProvider().getAppDownloadLink());
        } catch (Exception e) {
        }

        return s;
    }
}
