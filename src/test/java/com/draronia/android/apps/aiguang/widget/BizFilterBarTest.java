package com.draronia.android.apps.aiguang.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.activity.BizSearchListActivity;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.Place;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A choice made in the bar's dialogs is written into the host's search, which then searches again.
 */
@RunWith(RobolectricTestRunner.class)
public class BizFilterBarTest {

    /** The result list without its screen: only the search state and the refresh count. */
    public static class Host extends BizSearchListActivity {
        int refreshes;

        @Override
        public void refresh() {
            refreshes++;
        }
    }

    private Host mHost;
    private BizFilterBar mBar;

    @Before
    public void setUp() {
        mHost = Robolectric.buildActivity(Host.class).get();
        LinearLayout filter = new LinearLayout(mHost);
        Button filter2 = new Button(mHost);
        filter2.setId(R.id.filter2);
        filter2.setText("全部分类");
        filter.addView(filter2);
        mBar = new BizFilterBar(mHost, filter);
    }

    private void choose(int row) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(row);
    }

    @Test
    public void categoryChoiceReachesTheSearch() {
        // rows: 全部分类, 美食, 川菜, 湘菜
        mBar.clickFilter2("美食 > 川菜|1 湘菜 <");
        choose(2);
        assertEquals("川菜", mHost.getSearchFilterCategory());
        assertEquals(1, mHost.refreshes);

        mBar.clickFilter2("美食 > 川菜|1 湘菜 <");
        choose(0);
        assertEquals("", mHost.getSearchFilterCategory());
        assertEquals(2, mHost.refreshes);
    }

    @Test
    public void radiusChoiceReachesTheSearch() {
        mHost.setSearchPlace(Place.getCurrentPlace());
        mBar.clickFilter1(mHost.getSearchPlace());
        choose(2);  // 附近2000米
        assertEquals(2000, mHost.getSearchRange().getRadius());
        assertEquals(1, mHost.refreshes);

        mBar.clickFilter1(mHost.getSearchPlace());
        choose(5);  // 全市: the search leaves the current location for the city
        assertEquals(BizSearchRange.Type.CITY, mHost.getSearchRange().getType());
        assertEquals(true, mHost.getSearchPlace().isCity());
    }
}
