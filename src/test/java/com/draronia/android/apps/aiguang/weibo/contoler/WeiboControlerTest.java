package com.draronia.android.apps.aiguang.weibo.contoler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draronia.android.apps.aiguang.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeiboControlerTest {

    @Test
    public void tokenOfTheRedirectIsStoredInTheFormPreferenceReads() {
        Preference pref = Preference.getInstance();
        pref.setSinaWeiboAccount(null);

        WeiboControler.getInstance().onSinaGetOauth(
                "https://api.weibo.com/oauth2/default.html#error=access_denied", null);
        assertNull(pref.getSinaWeiboAccount());

        WeiboControler.getInstance().onSinaGetOauth(
                "https://api.weibo.com/oauth2/default.html#access_token=2.00abc&remind_in=3600&expires_in=86400&uid=42",
                null);
        assertEquals("2.00abc#3600#86400", pref.getSinaWeiboAccount());
        assertEquals("2.00abc", pref.getAccessToken());
        assertEquals("86400", pref.getExpiresIn());
    }
}
