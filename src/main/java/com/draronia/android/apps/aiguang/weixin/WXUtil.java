package com.draronia.android.apps.aiguang.weixin;

import android.app.Activity;
import android.graphics.Bitmap;

import com.draronia.android.apps.aiguang.util.UIUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 分享到微信: sends a web-page message whose link opens the app's own page (the
 * draronia-aiguang:// links MainTabActivity opens).
 */
public class WXUtil {
    private static final String APP_URL_PREFIX = "draronia-aiguang://";
    /** WeChat takes only a small thumbnail. */
    private static final int THUMB_SIZE = 100;

    public static WXUtil createUXUtil(Activity activity) {
        return new WXUtil();
    }

    /**
     * @param appUrl the page path, e.g. "bizdetail/123"
     * @param thumb may be null (picture not downloaded): the message goes without a thumbnail
     */
    public void share2Weixin(IWXAPI api, String appUrl, String title, String description,
            Bitmap thumb) {
        byte[] thumbData = null;
        if (thumb != null) {
            thumbData = UIUtils.bitmap2Bytes(Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
                    THUMB_SIZE, true));
        }
        WXMediaMessage msg = new WXMediaMessage(title, description, thumbData,
                new WXWebpageObject(APP_URL_PREFIX + appUrl));
        api.sendReq(new SendMessageToWX.Req(String.valueOf(System.currentTimeMillis()), msg,
                SendMessageToWX.Req.WXSceneSession));
    }
}
