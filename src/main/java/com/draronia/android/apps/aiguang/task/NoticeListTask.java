/*
 * Fetches the notice list for a city. For notices of image type, it also downloads the picture
 * before the list is returned to the listener.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.Notice;
import com.draronia.android.apps.aiguang.types.NoticeList;
import com.draronia.android.common.widget.ImageLoader;

public class NoticeListTask extends AbstractTask<NoticeList> {

    private String mCity;

    public NoticeListTask(TaskListener<NoticeList> listener, String city) {
        super(listener);
        mCity = city;
    }

    @Override
    protected NoticeList doExecute() throws Exception {
        HttpService httpService = new HttpService();
        NoticeList nl = httpService.getNoticeList(mCity);

        // Each image download has its own try block, so one bad picture URL is skipped and does
        // not fail the whole list.
        for (Notice notice : nl.getNoticeList()) {
            if (notice.getType() == Notice.Type.Image) {
                try {
                    ImageLoader.downloadImage(notice.getPicUrl());
                } catch (Exception e) {
                    // Ignore
                }
            }
        }

        // The list is returned unchanged. Downloads only warm ImageLoader.
        return nl;
    }
}
