/*
 * Builds a BusRouteList from an XML transit-search response, where each busCluster is one route
 * made of segments and each segment can hold several alternative bus branches. Parsing is a single
 * flat scan: no depth is tracked, and three local pointers hold the route, segment and branch
 * opened most recently. Container tags create a new object and append it under the current parent.
 * Field tags write into whichever object their level's pointer holds, so the order of tags alone
 * decides the nesting. The status check runs after the scan.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.BusClusterBranche;
import com.draronia.android.apps.aiguang.types.BusRoute;
import com.draronia.android.apps.aiguang.types.BusRouteList;
import com.draronia.android.apps.aiguang.types.BusSegment;
import com.draronia.android.apps.aiguang.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BusClusterSearchParser extends AbstractParser<BusRouteList> {

    @Override
    protected BusRouteList parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, AiguangException, ParseException, CredentialException {
        BusRouteList busRouteList = new BusRouteList();
        Group<BusRoute> busRoutes = new Group<BusRoute>();
        busRouteList.setRoutes(busRoutes);
        // Each stays null until its container tag first appears, and a field tag arriving before
        // that would have no object to write into.
        BusRoute busRoute = null;
        BusSegment busSegment = null;
        BusClusterBranche busClusterBranche = null;

        int status = 0;
        String info = null;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("status".equals(tag)) {
                    status = parseInt(parser.nextText(), 0);
                } else if ("info".equals(tag)) {
                    info = parser.nextText();
                } else if ("count".equals(tag)) {
                    busRouteList.setCount(parseInt(parser.nextText(), 0));
                } else if ("startxy".equals(tag)) {
                    busRouteList.setStartxy(parser.nextText());
                } else if ("endxy".equals(tag)) {
                    busRouteList.setEndxy(parser.nextText());
                } else if ("busCluster".equals(tag)) {
                    busRoute = new BusRoute();
                    Group<BusSegment> busSegments = new Group<BusSegment>();
                    busRoute.setSegments(busSegments);
                    busRoutes.add(busRoute);
                } else if ("expense".equals(tag)) {
                    // Written to the route opened most recently; a later busCluster redirects all
                    // following route fields.
                    busRoute.setExpense(parser.nextText());
                } else if ("footEndLength".equals(tag)) {
                    // If parsing throws NumberFormatException, the length falls back to 0 instead
                    // of aborting the whole response; the same pattern guards the other integer
                    // fields below.
                    try {
                        busRoute.setFootEndLength(parseInt(parser.nextText(), 0));
                    } catch (NumberFormatException e) {
                        busRoute.setFootEndLength(0);
                    }
                } else if ("footDist".equals(tag)) {
                    try {
                        busRoute.setFootDist(parseInt(parser.nextText(), 0));
                    } catch (NumberFormatException e) {
                        busRoute.setFootDist(0);
                    }
                } else if ("busDist".equals(tag)) {
                    // busDist and subwayDist are kept as text, while footDist and allDist are
                    // converted to integers.
                    busRoute.setBusDist(parser.nextText());
                } else if ("subwayDist".equals(tag)) {
                    busRoute.setSubwayDist(parser.nextText());
                } else if ("allDist".equals(tag)) {
                    try {
                        busRoute.setAllDist(parseInt(parser.nextText(), 0));
                    } catch (NumberFormatException e) {
                        busRoute.setAllDist(0);
                    }
                } else if ("time".equals(tag)) {
                    busRoute.setTime(parser.nextText());
                } else if ("rankSequence".equals(tag)) {
                    busRoute.setRankSequence(parser.nextText());
                } else if ("sms".equals(tag)) {
                    busRoute.setSms(parser.nextText());
                } else if ("segment".equals(tag)) {
                    busSegment = new BusSegment();
                    Group<BusClusterBranche> busClusterBranches = new Group<BusClusterBranche>();
                    busSegment.setBranches(busClusterBranches);
                    busRoute.getSegments().add(busSegment);
                } else if ("startName".equals(tag)) {
                    busSegment.setStartName(parser.nextText());
                } else if ("endName".equals(tag)) {
                    busSegment.setEndName(parser.nextText());
                } else if ("abbrBusName".equals(tag)) {
                    busSegment.setAbbrBusName(parser.nextText());
                } else if ("driverLength".equals(tag)) {
                    busSegment.setDriverLength(parser.nextText());
                } else if ("footLength".equals(tag)) {
                    try {
                        busSegment.setFootLength(parseInt(parser.nextText(), 0));
                    } catch (NumberFormatException e) {
                        busSegment.setFootLength(0);
                    }
                } else if ("bus".equals(tag)) {
                    busClusterBranche = new BusClusterBranche();
                    busSegment.getBranches().add(busClusterBranche);
                } else if ("busName".equals(tag)) {
                    // Branch fields go to the branch opened most recently, even when they appear
                    // after a later segment tag has started.
                    busClusterBranche.setBusName(parser.nextText());
                } else if ("busNameDigit".equals(tag)) {
                    busClusterBranche.setBusNameDigit(parser.nextText());
                } else if ("passDepotName".equals(tag)) {
                    busClusterBranche.setPassDepotName(parser.nextText());
                } else if ("passDepotCount".equals(tag)) {
                    try {
                        busClusterBranche.setPassDepotCount(parseInt(parser.nextText(), 0));
                    } catch (NumberFormatException e) {
                        busClusterBranche.setPassDepotCount(0);
                    }
                } else if ("isSubway".equals(tag)) {
                    busClusterBranche.setIsSubway(parser.nextText());
                } else if ("coordinateList".equals(tag)) {
                    busClusterBranche.setCoordinateList(parser.nextText());
                } else if ("passDepotCoordinate".equals(tag)) {
                    busClusterBranche.setPassDepotCoordinate(parser.nextText());
                }
            }
        }

        // Status 0 means no status tag was seen and is accepted, as is 200; any other code throws
        // with the info text.
        if (status != 200 && status != 0) {
            throw new AiguangException(info);
        }
        return busRouteList;
    }

}
