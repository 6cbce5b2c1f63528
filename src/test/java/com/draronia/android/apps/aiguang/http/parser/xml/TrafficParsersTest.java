package com.draronia.android.apps.aiguang.http.parser.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.types.BusDriveList;
import com.draronia.android.apps.aiguang.types.BusRoute;
import com.draronia.android.apps.aiguang.types.BusRouteList;
import com.draronia.android.apps.aiguang.types.BusSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * busTransfer, polyBus and selfDrive answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrafficParsersTest {

    @Test
    public void busRouteSegmentGetsOneBranchWithShortName() throws Exception {
        BusRouteList list = new BusRouteSearchParser().parse("<root><status>200</status><count>2</count>"
                + "<startxy>116337700,39992600</startxy>"
                + "<bus><allDist>12250</allDist><time>50m</time><sms>短信</sms>"
                + "<segment><startName>五道口</startName><busName>331路(五道口-天安门东)</busName>"
                + "<abbrBusName>331</abbrBusName><footLength>300</footLength><passDepotCount>3</passDepotCount></segment>"
                + "<segment><startName>天安门东</startName><abbrBusName>1</abbrBusName></segment></bus>"
                + "<bus><time>60m</time></bus></root>");

        assertEquals(2, list.getCount());
        assertEquals("116337700,39992600", list.getStartxy());
        assertEquals(2, list.getRoutes().size());
        BusRoute route = list.getRoutes().get(0);
        assertEquals(12250, route.getAllDist());
        assertEquals("50m", route.getTime());
        assertEquals(2, route.getSegments().size());
        BusSegment seg = route.getSegments().get(0);
        assertEquals(300, seg.getFootLength());
        assertEquals(1, seg.getBranches().size());
        assertEquals("331", seg.getBranches().get(0).getBusNameDigit());
        assertEquals("331路(五道口-天安门东)", seg.getBranches().get(0).getBusName());
        assertEquals(3, seg.getBranches().get(0).getPassDepotCount());
        assertEquals("60m", list.getRoutes().get(1).getTime());
    }

    @Test
    public void busClusterSegmentCollectsEachBusAsBranch() throws Exception {
        BusRouteList list = new BusClusterSearchParser().parse("<root><status>200</status>"
                + "<busCluster><time>50m</time><segment><startName>五道口</startName>"
                + "<bus><busNameDigit>331</busNameDigit><passDepotCount>3</passDepotCount></bus>"
                + "<bus><busNameDigit>375</busNameDigit><passDepotCount>2</passDepotCount></bus>"
                + "</segment></busCluster></root>");

        BusSegment seg = list.getRoutes().get(0).getSegments().get(0);
        assertEquals(2, seg.getBranches().size());
        assertEquals("331", seg.getBranches().get(0).getBusNameDigit());
        assertEquals("375", seg.getBranches().get(1).getBusNameDigit());
        assertEquals(2, seg.getBranches().get(1).getPassDepotCount());
    }

    @Test
    public void driveStepsAndSms() throws Exception {
        BusDriveList list = new BusDriveSearchParser().parse("<root><status>200</status>"
                + "<drive><description>向东</description><coor>1,2,3,4</coor></drive>"
                + "<drive><description>左转</description><coor>3,4,5,6</coor></drive>"
                + "<sms>驾车</sms></root>");

        assertEquals(2, list.getDriveRoutes().size());
        assertEquals("左转", list.getDriveRoutes().get(1).getSegmentDesc());
        assertEquals("3,4,5,6", list.getDriveRoutes().get(1).getCoordListStr());
        assertEquals("驾车", list.getSms());
    }

    @Test
    public void errorStatusThrowsInfoText() throws Exception {
        try {
            new BusRouteSearchParser().parse("<root><status>404</status><info>没有找到路线</info></root>");
            fail();
        } catch (AiguangException e) {
            assertEquals("没有找到路线", e.getMessage());
        }
    }
}
