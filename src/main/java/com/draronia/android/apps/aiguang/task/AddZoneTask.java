/*
 * Saves a place through the data provider: the id is looked up by city and name, then that record
 * is updated with the place's address and coordinate, and the update's integer return reaches the
 * listener.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.Place;

public class AddZoneTask extends AbstractTask<Integer> {

    private Place mPlace;

    public AddZoneTask(TaskListener<Integer> listener, Place place) {
        super(listener);
        this.mPlace = place;
    }

    @Override
    protected Integer doExecute() throws Exception {
        int id = Env.getDataProvider().getPlaceIdByName(mPlace.getCity(),
                mPlace.getName());
        return Env.getDataProvider().updatePlace(id, mPlace.getCity(),
                mPlace.getName(), mPlace.getAddress(), mPlace.getCoord());
    }

}
