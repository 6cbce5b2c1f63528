/*
 * Fetches Youhui entries near a saved Place. It tags the request with its calling page through a
 * StatParam.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.YouhuiList;

public class YouhuiListTask extends AbstractTask<YouhuiList> {

    private String mLogFromPage;
    private Place mPlace;

    public YouhuiListTask(TaskListener<YouhuiList> listener, Place place, String log_from_page) {
        super(listener);
        mLogFromPage = log_from_page;
        mPlace = place;
    }

    @Override
    protected YouhuiList doExecute() throws Exception {
        HttpService httpService = new HttpService();
        StatParam sp = new StatParam();
        // The page name is sent as the log_from_page stat entry.
        sp.put("log_from_page", mLogFromPage);

        // Unlike TuanListTask, every argument after the coordinates is a fixed literal here rather
        // than coming from DiscountSearchRange.
        return httpService.getPlaceYouhuiList(mPlace.getCity(), mPlace.getAddress(),
                mPlace.getCoord(), 5000, null, 1, 2, sp);

    }
}
