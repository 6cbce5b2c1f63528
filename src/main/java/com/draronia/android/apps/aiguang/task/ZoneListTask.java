/*
 * Loads the saved places for one city from the local data provider. It returns the list as the
 * data provider gives it.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.Place;

import java.util.List;

public class ZoneListTask extends AbstractTask<List<Place>> {

    private String mCity;

    public ZoneListTask(TaskListener<List<Place>> listener, String city) {
        super(listener);
        mCity = city;
    }

    @Override
    protected List<Place> doExecute() throws Exception {
        // No network request is made. The result depends only on places stored locally, for
        // example ones added by LoginTask's zone sync.
        return Env.getDataProvider().getPlaceList(mCity);
    }

}
