/*
 * Sends a correction for one Biz entry, signed with the current user's uid. Any failure during the
 * request is swallowed, so the caller sees a null result instead of an error.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.NoneType;

public class CorrectBizTask extends AbstractTask<NoneType> {

    /**
     * These empty-string defaults are always overwritten by the constructor, so a null argument
     * still reaches correctBiz as null.
     */
    private String mBid = "";
    private String mContact = "";
    private String mDesc = "";
    private String mChanges = "";
    private String mName = "";
    private String mTel = "";
    private String mAddr = "";
    private String mArea = "";
    private String mCateL1 = "";
    private String mCateL2 = "";
    private String mCateL3 = "";

    public CorrectBizTask(TaskListener<NoneType> listener, String bid, String desc, String contact,
            String changes, String name, String tel, String addr, String area, String catel1,
            String catel2, String catel3) {
        super(listener);

        mBid = bid;
        mContact = contact;
        mDesc = desc;
        mChanges = changes;
        mName = name;
        mTel = tel;
        mAddr = addr;
        mArea = area;
        mCateL1 = catel1;
        mCateL2 = catel2;
        mCateL3 = catel3;
    }

    @Override
    protected NoneType doExecute() throws Exception {
        HttpService httpService = new HttpService();
        NoneType result = null;
        // The uid is read when the task runs, not when it is built, so a login that happens in
        // between is picked up.
        String uid = Preference.getInstance().getUid();

        // Catching every exception here means a failed request leaves result null. The listener
        // must treat null as failure, because no error is passed up.
        try {
            result = httpService.correctBiz(mBid, uid, mChanges, mDesc, mContact, mName, mTel,
                    mAddr, mArea, mCateL1, mCateL2, mCateL3);
        } catch (Exception e) {
            // Do not throw exception if it's correct biz task.
        }

        return result;
    }

}
