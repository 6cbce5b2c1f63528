/*
 * Fetches Tuan deals near a saved Place. It tags the request with the page it came from through a
 * StatParam.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.android.apps.aiguang.types.DiscountSearchRange;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.TuanList;

public class TuanListTask extends AbstractTask<TuanList> {

    private Place mPlace;
    private String mLogFromPage;

    public TuanListTask(TaskListener<TuanList> listener, Place place, String log_from_page) {
        super(listener);
        mPlace = place;
        mLogFromPage = log_from_page;
    }

    @Override
    protected TuanList doExecute() throws Exception {
        HttpService httpService = new HttpService();
        StatParam sp = new StatParam();

        // The calling page is sent as the log_from_page stat entry, so each screen's requests can
        // be told apart.
        sp.put("log_from_page", mLogFromPage);
        // The radius comes from DiscountSearchRange.getNearby(). The remaining arguments are fixed
        // constants, so every call asks for the same slice of results.
        return httpService.getPlaceTuanList(mPlace.getCity(), mPlace.getAddress(),
                mPlace.getCoord(), DiscountSearchRange.getNearby().getRadius(), "0", "0", 1,
                2, sp);

    }

}
