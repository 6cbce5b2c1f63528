/*
 * Pairs a text to show with how to show it, as a toast, a dialog or an activity, as chosen by the
 * caller.
 */
package com.draronia.android.apps.aiguang.types;

import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.types.AbType;

public class RetUserUpload implements AbType {

    public RetUserUpload(RetShowType type, String info) {
        mRetShowType = type;
        mShowInfo = info;
    }
    
    /**
     * The int is turned into text once, through UIUtils.getString, at construction.
     */
    public RetUserUpload(RetShowType type, int res){
        mRetShowType = type;
        mShowInfo = UIUtils.getString(res);
    }

    public RetShowType getShowType() {
        return mRetShowType;
    }

    public String getShowInfo() {
        return mShowInfo;
    }

    public enum RetShowType {
        SHOWTYPE_TOAST, SHOWTYPE_DIALOG, SHOWTYPE_ACTIVITY
    };

    RetShowType mRetShowType;
    String mShowInfo;

}
