/*
 * Offers app upgrades and tracks when to offer them. createUpgradeUtils keeps a Version and
 * Activity and stores the newest instance in a static field; startUpgrade shows a confirm dialog
 * whose OK button opens an already downloaded package or starts its download through Env's
 * DownloadManager. The last activity class name and an initiative flag live in Env's app-scope
 * variable container, and isSatisfiedUpgradeConditions needs the current class to match the stored
 * one and the flag to be false.
 */
package com.draronia.android.apps.aiguang.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.Version;
import com.draronia.android.downloader.DownloadManager;

public class UpgradeUtils {

    public static final String LAST_CLASS_NAME = "last_calss_name";

    public static final String INITIATIVE = "initiative";

    public static final boolean DEFAULT_INITIATIVE = false;
    
    private  Version mNewVersion;
    /**
     * Replaced by every createUpgradeUtils call, so it refers to the latest instance made.
     */
    private static UpgradeUtils  instance = null;
    private Activity mActivity;
    
    private UpgradeUtils(Version version, Activity activity) {
        mNewVersion = version;
        mActivity   = activity;
    }
    
    public static UpgradeUtils createUpgradeUtils(Version version, Activity activity) {
        instance = new UpgradeUtils(version, activity);
        return instance;
    }
    
    public static UpgradeUtils createDeaultUtils(Activity activity) {
        // Uses the version currently held in the app-scope container, which the install listener
        // sets to null after a click.
        return createUpgradeUtils(Env.getAppScopeVariableContainer().getVersoin(), activity);
    }
    
    public void startUpgrade(final Version result) {
        // The dialog appears only when the channel allows updates and result is non-null and
        // reports a new version; the cancel button and cancelling the dialog do nothing.
        if (ChannelUtils.get().isNeedUpdate()) {
            if (result != null && result.hasNewVersion()) {
                // The OK button downloads mNewVersion from the constructor, not the result passed
                // to this method.
                new AlertDialog.Builder(mActivity).setTitle("发现新版本").setMessage("是否要升级到新版本？").setPositiveButton(
                        R.string.ok, mInstallClickListener).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }).show();
            }
        }
    }
  

    public boolean isComeFromBackground(String currentClassName) {
        boolean comeFromBackground = false;
        
        if (null == currentClassName) {
            return  comeFromBackground;
        }
        
        // The stored name defaults to null, so this is false until setLastActivityName has run,
        // and true when the current class is the one recorded last.
        comeFromBackground = currentClassName.equals( 
                Env.getAppScopeVariableContainer().getString(LAST_CLASS_NAME, null));
        
        return comeFromBackground ? true : false;
    }
    
    public boolean isSatisfiedUpgradeConditions(String currentClassName) {
        boolean isSatisfied = isComeFromBackground(currentClassName);
        // With stored and current name both "Main" and initiative false this gives true; setting
        // initiative to true blocks it until recover restores false.
        isSatisfied = isSatisfied && !getInitiative();
        return isSatisfied;
    }
    
    public  void setLastActivityName(String name) {
        Env.getAppScopeVariableContainer().putString(LAST_CLASS_NAME, name);
    }
    
    /**
     * Returns "" when no name is stored, while isComeFromBackground reads with a null default.
     */
    public  String getLastActivityName() {
        return Env.getAppScopeVariableContainer().getString(LAST_CLASS_NAME, "");
    }
    
    public void setInitiative(boolean isInitiative) {
        Env.getAppScopeVariableContainer().putBoolean(INITIATIVE, isInitiative);
    }
    
    public void recover() {
        Env.getAppScopeVariableContainer().putBoolean(INITIATIVE, DEFAULT_INITIATIVE);
    }
    
    public boolean getInitiative() {
        return Env.getAppScopeVariableContainer().getBoolean(INITIATIVE, DEFAULT_INITIATIVE);
    }
    
    /**
     * Built when the instance is created, but mNewVersion is read only when OK is clicked.
     */
    private DialogInterface.OnClickListener mInstallClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DownloadManager downloadManager = Env.getDownloadManager();
            // The item name is title, "v" and version id, so title "App" and id 7 give "Appv7";
            // isDownloaded checks this item to choose between opening and downloading.
            DownloadManager.DownloadItem di = new DownloadManager.DownloadItem(mNewVersion.getTitle() + "v" + mNewVersion
                    .getVersionId(), mNewVersion.getUrl());
            if (downloadManager.isDownloaded(di)) {
                downloadManager.openDownloadedItem(di);
            } else {
                downloadManager.download(di);
            }
            // After this, createDeaultUtils passes a null version until another one is stored.
            Env.getAppScopeVariableContainer().putVersion(null);
        }
    };
}
