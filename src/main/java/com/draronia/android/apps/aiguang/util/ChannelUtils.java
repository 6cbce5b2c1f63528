/*
 * Loads per-build distribution settings from a JSON asset into a lazily created process-wide
 * instance and exposes them through getters. init must run before the getters are meaningful;
 * until then they return the field defaults and a source of 0. init first sets the source to the
 * caller's default, then overrides each field only when its key is present under the "channel"
 * object. When customization is on, it also decodes a splash bitmap from a second asset.
 */
package com.draronia.android.apps.aiguang.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draronia.android.apps.aiguang.Preference;

import java.io.InputStream;

import org.json.JSONObject;

public final class ChannelUtils {

    private static ChannelUtils sInstance;

    private static final String CHANNEL_FILE_NAME = "channel";
    private static final String CHANNEL_SPLASH_NAME = "splash";

    // 渠道
    private int mSource;

    // 自定义渠道
    private boolean mCustomize;

    // 特殊渠道
    private boolean mUseSpecialPlatform;

    // 闪屏时间
    private int mSplashScreenDuration = 2000;

    // 自定义渠道用于修改
    // 关于页面 "本应用由"
    private String mAboutName = "";
    // 关于页面链接
    private String mAboutLink = "http://app.qq.com/g/s?aid=index&g_f=990220";
    // 特殊platform的值
    private String mSpecialPlatform = "3";

    // 表示该版本是否需要升级默认为true，需要升级
    private boolean mNeedUpgrade = true;

    /**
     * 是否可以出团购
     */
    private boolean mCanTuanGoOut = true;

    private boolean mIsOnePeopleOnePad = false;

    private boolean mHaveRecommendedApp = true;

    private String mYingyongbaoLink = "";

    private Bitmap mSplashScreen;

    private ChannelUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ChannelUtils get() {
        if (sInstance == null) {
            sInstance = new ChannelUtils();
        }
        return sInstance;
    }

    /**
     * Any exception while reading or parsing ends init early, leaving fields already assigned in
     * place; e.g. if "splash_duration" holds a non-numeric string, getInt throws, so later keys
     * such as "about_name" keep their defaults while the source and customize values already read
     * stay set.
     */
    public void init(final Context context, final int defaultValue) {
        this.mSource = defaultValue;
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(CHANNEL_FILE_NAME);
            // Sizes the buffer from available() and reads once, treating the whole asset as a
            // single UTF-8 JSON text.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer, "utf8");

            JSONObject root = new JSONObject(text);
            if (root.has("channel")) {
                JSONObject channel = root.getJSONObject("channel");

                if (channel == null) {
                    return;
                }

                if (channel.has("name")) {
                }

                // Only a source found in the asset is passed to Preference.setSource; the
                // defaultValue given to init is kept only in this field.
                if (channel.has("source")) {
                    this.mSource = channel.getInt("source");
                    Preference.getInstance().setSource(this.mSource);
                }
                if (channel.has("customize")) {
                    this.mCustomize = channel.getBoolean("customize");
                }
                if (channel.has("splash_duration")) {
                    this.mSplashScreenDuration = channel.getInt("splash_duration");
                }

                if (channel.has("about_name")) {
                    this.mAboutName = channel.getString("about_name");
                }
                if (channel.has("about_link")) {
                    this.mAboutLink = channel.getString("about_link");
                }
                if (channel.has("use_special_platform")) {
                    this.mUseSpecialPlatform = channel.getBoolean("use_special_platform");
                }
                if (channel.has("special_platform")) {
                    this.mSpecialPlatform = channel.getString("special_platform");
                }
                if (channel.has("need_upgrade")) {
                    this.mNeedUpgrade = channel.getBoolean("need_upgrade");
                }
                if (channel.has("can_tuan_go_out")) {
                    this.mCanTuanGoOut = channel.getBoolean("can_tuan_go_out");
                }
                if (channel.has("is_one_people_one_pad")) {
                    this.mIsOnePeopleOnePad = channel.getBoolean("is_one_people_one_pad");
                }
                if (channel.has("have_recommended_app")) {
                    this.mHaveRecommendedApp = channel.getBoolean("have_recommended_app");
                }

                if (channel.has("embed_app_link")) {
                    mYingyongbaoLink = channel.getString("embed_app_link");
                }
            }
            // The splash asset is read only when customize is true, which requires a "channel"
            // object with that key; otherwise mSplashScreen stays null.
            if (mCustomize) {
                final InputStream bis = am.open(CHANNEL_SPLASH_NAME);
                mSplashScreen = BitmapFactory.decodeStream(bis);
                bis.close();
            }
        } catch (Exception e) {
        }
    }

    public int getSource() {
        return mSource;
    }

    public boolean isCustomize() {
        return mCustomize;
    }

    public int getSplashDuration() {
        return mSplashScreenDuration;
    }

    public String getAboutName() {
        return mAboutName;
    }

    public String getAboutLink() {
        return mAboutLink;
    }

    /**
     * True only when both customize and use_special_platform are true, so the special-platform
     * flag has no effect on a non-customized build.
     */
    public boolean useSpecialPlatform() {
        return mCustomize && mUseSpecialPlatform;
    }

    public String getSpecialPlatform() {
        return mSpecialPlatform;
    }

    public Bitmap getSplashScreen() {
        return mSplashScreen;
    }

    public boolean isNeedUpdate() {
        return mNeedUpgrade;
    }

    public boolean isCanTuanGoOut() {
        return mCanTuanGoOut;
    }

    public boolean isOnePeopleOnePad() {
        return mIsOnePeopleOnePad;
    }

    public boolean HaveRecommendedApp() {
        return mHaveRecommendedApp;
    }

    public String getYingyongbaoLink() {
        return mYingyongbaoLink;
    }
}
