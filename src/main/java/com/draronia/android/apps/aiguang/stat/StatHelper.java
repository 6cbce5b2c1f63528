/*
 * Static entry points that turn app and UI events into statistics rows. Each event method starts a
 * new StatLogger thread with an event code, an item and optional extra text, so the caller returns
 * at once. getStats instead reads synchronously, under the same StatLocker lock that the logger
 * and StatCleaner use. startUploadLog sets up a timer that periodically starts a StatUploader
 * thread.
 */
package com.draronia.android.apps.aiguang.stat;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.database.StaticsDBAdapter;
import com.draronia.android.apps.aiguang.types.Address;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.StaticsItem;
import com.draronia.android.common.types.GpsCoord;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class StatHelper {

    private StatHelper() {
    }

    /**
     * Replaced, never reused, by startUploadLog; the instance created here is cancelled on the
     * first call.
     */
    private static Timer sUploadTimer = new Timer();

    public static void onApplicationStart() {
        Preference.getInstance().visit();
        new StatLogger(null, 6, "").start();
    }

    public static void onApplicationStop() {
        new StatLogger(null, 7, "")
                .start();
    }

    public static void onPause(Context context) {
        new StatLogger(context, 1, "")
                .start();
    }

    public static void onResume(Context context) {
        new StatLogger(context, 0, "")
                .start();
    }

    public static void onOptionsItemSelected(Context context, MenuItem item) {
        new StatLogger(context, 2,
                item.getTitle().toString()).start();
    }

    public static void onClick(Context context, View view) {
        // Only TextViews and their subclasses, such as Button, carry text to log; any other view
        // is ignored and no record is written.
        if (view instanceof TextView) {
            new StatLogger(context, 2,
                    ((TextView) view).getText().toString()).start();
        }
    }

    public static void onClick(Context context, String name) {
        new StatLogger(context, 2,
                name).start();
    }

    public static void onSelect(Context context, String key, String value) {
        new StatLogger(context, 11, key,
                value).start();
    }

    public static void onRequest(String url, long time) {
        // The extra packs the time and the device's IAP name as "time,iap", so a time of 350 gives
        // "350," followed by the IAP name.
        new StatLogger(null, 12, url, time + ","
                + Env.getDevice().getIapName()).start();
    }

    public static void onVoice(String cmd, long time) {
        new StatLogger(null, 15, cmd, time + ","
                + Env.getDevice().getIapName()).start();
    }

    public static void onLocationSuccess(Context context,
            GpsCoord gps) {
        if (gps != null) {
            // E6 coordinates are divided by 1e6 to get degrees, longitude first: lngE6 116400000
            // and latE6 39900000 give "116.4,39.9". A null coordinate logs nothing.
            new StatLogger(context, 4, gps
                    .getLngE6()
                    / 1e6 + "," + gps.getLatE6() / 1e6).start();
        }
    }

    public static void onFirstGetAddress(Address address, long time) {
        if (address != null) {
            new StatLogger(null, 13,
                    address.toString(), String.valueOf(time)).start();
        }
    }

    public static void onGeocoderFail(String gpsInfo) {
        new StatLogger(null, 14, gpsInfo).start();
    }

    public static void onDial(Context context, String city, String bid,
            String phone) {
        // Nulls become empty strings so the joined extra never contains "null"; a null city and
        // phone "123" give ",123".
        bid = bid == null ? "" : bid;
        city = city == null ? "" : city;
        phone = phone == null ? "" : phone;
        new StatLogger(context, 16, bid, city + ","
                + phone).start();
    }

    public static void deleteStat(int count) {
        new StatCleaner(count).start();
    }

    /**
     * Runs on the caller's thread and blocks while any logger or cleaner holds the lock; the
     * adapter is opened and closed around the single read.
     */
    public static List<StaticsItem> getStats(int count) {
        List<StaticsItem> items = null;
        synchronized (StatLocker.sLock) {
            StaticsDBAdapter dbAdapter = new StaticsDBAdapter(AiguangApplication
                    .getInstance());
            dbAdapter.open();
            items = dbAdapter.getStaticsRecords(count);
            dbAdapter.close();
        }
        return items;
    }

    public static void startUploadLog() {
        if (sUploadTimer != null) {
            // Cancelling the previous timer keeps repeated calls from stacking several upload
            // schedules.
            sUploadTimer.cancel();
        }
        sUploadTimer = new Timer();
        // The first upload fires 15 seconds after this call, then every 30 minutes (1,800,000 ms)
        // at a fixed rate.
        sUploadTimer.scheduleAtFixedRate(new UploaderTimerTask(), 15 * 1000, 30 * 60 * 1000);
    }

    private static class UploaderTimerTask extends TimerTask {
        @Override
        public void run() {
            new StatUploader().start();
        }
    }

}
