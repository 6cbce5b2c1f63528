/*
 * Carries one picture id, given at construction and replaceable through setPicId.
 */
package com.draronia.android.apps.aiguang.types;

import com.draronia.android.common.types.AbType;

public class ResultInfo implements AbType {
    private String mPicId;

    public void setPicId(String picid) {
        this.mPicId = picid;
    }

    public String getPicId() {
        return mPicId;
    }

    public ResultInfo(String picId) {
        this.mPicId = picId;
    }

}
