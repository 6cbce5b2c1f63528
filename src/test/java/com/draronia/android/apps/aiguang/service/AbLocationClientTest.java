package com.draronia.android.apps.aiguang.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.types.Address;
import com.draronia.android.common.types.GpsCoord;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What ABService's address results leave behind: the stored address and the new_location broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class AbLocationClientTest {
    private static final String ACTION = "com.draronia.android.intent.action.bc.new_location";

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        Preference.getInstance().setAddress(null);
    }

    @Test
    public void successStoresAddressThenBroadcastsSuccess() {
        Address address = new Address(null, new GpsCoord(116397128, 39916527), "北京", "东城区", "王府井");

        AbLocationClient.getInstance().updateAddress(AbLocationClient.LocatingState.SUCCESS, address);

        assertSame(address, Preference.getInstance().getAddress());
        assertEquals(AbLocationClient.LocatingState.SUCCESS.ordinal(), lastLocatingState());
    }

    @Test
    public void failBroadcastsFailAndStoresNothing() {
        AbLocationClient.getInstance().updateAddress(AbLocationClient.LocatingState.FAIL, null);

        assertNull(Preference.getInstance().getAddress());
        assertEquals(AbLocationClient.LocatingState.FAIL.ordinal(), lastLocatingState());
    }

    @Test
    public void lastAddressComesBackAtNextStart() {
        AbLocationClient.getInstance().updateAddress(AbLocationClient.LocatingState.SUCCESS,
                new Address(null, new GpsCoord(116397128, 39916527), "北京市", "东城区", "王府井"));
        Preference.getInstance().setAddress(null);

        BaseStationCache.getInstanse().reloadAddressFromCache(false);

        Address reloaded = Preference.getInstance().getAddress();
        assertEquals("北京市东城区王府井", reloaded.getDescription());
        assertEquals(new GpsCoord(116397128, 39916527), reloaded.getGpsCoord());
    }

    private int lastLocatingState() {
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            if (ACTION.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last.getIntExtra("LOCATING_STATE", -1);
    }
}
