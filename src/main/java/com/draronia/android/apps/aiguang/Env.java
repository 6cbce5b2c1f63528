/*
 * Gives static access to the app's shared services. Each getter looks up the AiguangApplication
 * singleton on every call and returns the matching object from it. Env keeps no state of its own
 * and works only once that instance exists. Screens reach navigation through getController and
 * reach settings, data and categories through the other getters.
 */
package com.draronia.android.apps.aiguang;

import android.app.Activity;

import com.draronia.android.apps.aiguang.bean.ChangeLog;
import com.draronia.android.apps.aiguang.bean.VoiceEngine;
import com.draronia.android.apps.aiguang.persistant.CategoryFactory;
import com.draronia.android.apps.aiguang.persistant.ConfigProvider;
import com.draronia.android.apps.aiguang.persistant.DataProvider;
import com.draronia.android.common.bean.AppScopeVariableContainer;
import com.draronia.android.common.bean.Device;
import com.draronia.android.common.bean.HttpManager;
import com.draronia.android.common.bean.Logger;
import com.draronia.android.common.bean.UiToolkit;
import com.draronia.android.downloader.DownloadManager;

public final class Env {

    public static CategoryFactory getCategoryFactory() {
        return AiguangApplication.getInstance().getCategoryFactory();
    }

    public static ConfigProvider getConfigProvider() {
        return AiguangApplication.getInstance().getConfigProvider();
    }

    public static DataProvider getDataProvider() {
        return AiguangApplication.getInstance().getDataProvider();
    }

    public static Controller getController() {
        return AiguangApplication.getInstance().getController();
    }

    /**
     * Forwards to the application's getUiTooklit, whose spelling differs from this method's name.
     */
    public static UiToolkit getUiToolkit() {
        return AiguangApplication.getInstance().getUiTooklit();
    }

    public static Logger getLogger() {
        return AiguangApplication.getInstance().getLogger();
    }

    public static Device getDevice() {
        return AiguangApplication.getInstance().getDevice();
    }

    public static com.draronia.android.common.bean.Package getPackage() {
        return AiguangApplication.getInstance().getPackage();
    }

    public static HttpManager getHttpManager() {
        return AiguangApplication.getInstance().getHttpManager();
    }

    public static ChangeLog getChangeLog() {
        return AiguangApplication.getInstance().getChangeLog();
    }

    /**
     * Unlike the other getters, this one takes the calling Activity and passes it to the
     * application when the voice engine is obtained.
     */
    public static VoiceEngine getVoiceEngine(Activity a) {
        return AiguangApplication.getInstance().getVoiceEngine(a);
    }

    public static AppScopeVariableContainer getAppScopeVariableContainer() {
        return AiguangApplication.getInstance().getAppScopeVariableContainer();
    }

    public static DownloadManager getDownloadManager(){
        return AiguangApplication.getInstance().getDownloadManager();
    }
}
