/*
 * Asks the server for suggested words that match a keyword within a city and a type string. It
 * returns the SuggestedWordList from getSuggestedWords unchanged.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.SuggestedWordList;

public class SuggestedWordListTask extends AbstractTask<SuggestedWordList> {

    private String mCity;
    private String mKeyword;
    private String mType;

    public SuggestedWordListTask(TaskListener<SuggestedWordList> listener, String city,
            String keyword, String type) {
        super(listener);

        mCity = city;
        mKeyword = keyword;
        mType = type;
    }

    @Override
    protected SuggestedWordList doExecute() throws Exception {
        HttpService httpService = new HttpService();
        // A new HttpService is built for each run. Exceptions propagate to the base task.
        return httpService.getSuggestedWords(mCity, mKeyword, mType);
    }

}
