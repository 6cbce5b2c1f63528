package com.draronia.android.apps.aiguang.types;

import com.draronia.android.common.types.AbType;

/**
 * Result of the client activation request: the client id (cid) the server gives this install.
 */
public class Active implements AbType {

    private String mCid;

    public Active() {
    }

    public String getCid() {
        return mCid;
    }

    public void setCid(String cid) {
        this.mCid = cid;
    }
}
