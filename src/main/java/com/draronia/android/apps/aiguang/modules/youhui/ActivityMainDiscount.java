/*
 * Shows the discount list for the place in the intent by hosting FragmentBizListDiscount, with
 * "nearby_discount_list" as the source tag, and titles the screen by that place.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import android.os.Bundle;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangFragmentActivity;
import com.draronia.android.apps.aiguang.types.Place;

public class ActivityMainDiscount extends AiguangFragmentActivity {

    private Place mPlace;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlace = (Place) getIntent().getParcelableExtra("com.draronia.android.intent.extra.place");
        
        setContentView(R.layout.activity_fragment);
        setTitle(getDescription() + "优惠");
        
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, FragmentBizListDiscount.newInstance(mPlace,
                    "nearby_discount_list"), "tag")
            .commit();
    }
    
    /**
     * Picks "附近" (nearby) for the current location, "全市" (whole city) for a city-wide place, or
     * else the address; a current place gives the title "附近优惠".
     */
    private String getDescription() {
        return mPlace.isCurrent() ? "附近" : mPlace.isCity() ? "全市" : mPlace.getAddress();
    }
}
