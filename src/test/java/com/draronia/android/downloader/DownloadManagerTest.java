package com.draronia.android.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DownloadManager must hand DownloadService the item it reads, and look where the service saves.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private Application mApp;
    private DownloadManager mManager;
    private DownloadManager.DownloadItem mItem;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mManager = new DownloadManager(mApp);
        mItem = new DownloadManager.DownloadItem("示例v2", "http://127.0.0.1:18080/apk/demo.apk");
    }

    @Test
    public void downloadStartsServiceWithParcelableItem() {
        mManager.download(mItem);

        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(started.getParcelableExtra("item"), 0);
        parcel.setDataPosition(0);
        DownloadManager.DownloadItem read = parcel.readParcelable(DownloadManager.DownloadItem.class.getClassLoader());
        assertEquals("示例v2", read.getName());
        assertEquals("http://127.0.0.1:18080/apk/demo.apk", read.getUrl());
    }

    @Test
    public void downloadedItemIsTheServicesCompleteApk() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/" + mApp.getPackageName() + "/cache/app/示例v2.apk");
        assertFalse(mManager.isDownloaded(mItem));

        apk.getParentFile().mkdirs();
        apk.createNewFile();
        assertTrue(mManager.isDownloaded(mItem));

        mManager.openDownloadedItem(mItem);
        Intent view = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file://" + apk.getAbsolutePath(), view.getData().toString());
        assertEquals("application/vnd.android.package-archive", view.getType());
    }
}
