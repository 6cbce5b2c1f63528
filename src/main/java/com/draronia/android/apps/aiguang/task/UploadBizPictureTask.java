/*
 * Uploads a picture for a Biz, either as in-memory bytes or from a file path. The upload uses the
 * current user's uid. When raw bytes were uploaded and the server returned a ResultInfo, those
 * bytes are also put into the ImageLoader cache.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.ResultInfo;
import com.draronia.android.common.widget.ImageLoader;

public class UploadBizPictureTask extends AbstractTask<ResultInfo> {

    private String mBid;
    private String mTitle;
    private String mPicPath;
    /**
     * Exactly one of mPicData and mPicPath is set by each constructor. doExecute tests mPicPath to
     * choose the publishBizPicture overload.
     */
    private byte[] mPicData;

    /**
     * Byte-array form: mPicPath stays null, so the byte overload is used.
     */
    public UploadBizPictureTask(TaskListener<ResultInfo> listener, String bid, byte[] pictureData,
            String title) {
        super(listener);
        mBid = bid;
        mPicData = pictureData;
        mPicPath = null;
        mTitle = title;
    }

    /**
     * Path form: mPicData is null. The bytes are never cached for this form, because the cache
     * step needs mPicData.
     */
    public UploadBizPictureTask(TaskListener<ResultInfo> listener, String bid, String picturePath,
            String title) {
        super(listener);
        mBid = bid;
        mPicData = null;
        mPicPath = picturePath;
        mTitle = title;
    }

    @Override
    protected ResultInfo doExecute() throws Exception {
        HttpService httpService = new HttpService();
        ResultInfo resultInfo;

        // The uid is read when the task runs, so it reflects the login state at execution time.
        String uid = Preference.getInstance().getUid();

        // This branch depends on mPicPath being null only in the byte-array constructor. A null
        // path passed to the path constructor would also fall into the byte branch, with null
        // data.
        if (mPicPath == null)
            resultInfo = httpService.publishBizPicture(uid, mBid, mPicData, mTitle);
        else
            resultInfo = httpService.publishBizPicture(uid, mBid, mPicPath, mTitle);
        // The user's picture list shows these bytes under "<bid>+<picid>" until the server lists the picture.
        if (mPicData != null && resultInfo != null)
            ImageLoader.getImageCache().put(mBid + "+" + resultInfo.getPicId(), mPicData);

        // A null resultInfo skips caching and is returned as-is to the listener.
        return resultInfo;
    }

}
