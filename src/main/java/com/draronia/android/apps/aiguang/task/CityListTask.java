/*
 * Fetches the city list over HTTP when the task runs. doExecute builds a new HttpService for each
 * run and returns what getCityInfo gives, letting any exception propagate.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.CityList;

public class CityListTask extends AbstractTask<CityList> {

    public CityListTask(TaskListener<CityList> listener) {
        super(listener);
    }

    @Override
    protected CityList doExecute() throws Exception {
        HttpService httpService = new HttpService();
        return httpService.getCityInfo();
    }

}
