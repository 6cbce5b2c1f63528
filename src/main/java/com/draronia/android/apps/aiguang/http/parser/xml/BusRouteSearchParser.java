/*
 * Builds a BusRouteList from an XML bus-route response in one flat pass, using pointers to the
 * most recently opened route, segment and branch. Here a bus tag opens a route, and each segment
 * gets exactly one branch created alongside it. Several segment fields are written to the segment
 * and then copied into that branch, so the result has the same route, segment and branch shape as
 * the cluster search. Because nesting comes from tag order, a field tag is applied to whatever
 * object was opened last at its level. The status check follows the full pass.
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

public class BusRouteSearchParser extends AbstractParser<BusRouteList> {

    @Override
    protected BusRouteList parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, AiguangException, ParseException, CredentialException {
        BusRouteList busRouteList = new BusRouteList();
        Group<BusRoute> busRoutes = new Group<BusRoute>();
        busRouteList.setRoutes(busRoutes);
        // These stay null until the first bus and segment tags; field tags are expected to follow
        // their container.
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
                } else if ("bus".equals(tag)) {
                    busRoute = new BusRoute();
                    Group<BusSegment> busSegments = new Group<BusSegment>();
                    busRoute.setSegments(busSegments);
                    busRoutes.add(busRoute);
                } else if ("expense".equals(tag)) {
                    // The next five tags fill route totals; failed integer conversions that throw
                    // NumberFormatException are replaced by 0 rather than stopping the parse.
                    busRoute.setExpense(parser.nextText());
                } else if ("footEndLength".equals(tag)) {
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
                } else if ("isSubway".equals(tag)) {
                    busRoute.setIsSubway(parser.nextText());
                } else if ("rankSequence".equals(tag)) {
                    busRoute.setRankSequence(parser.nextText());
                } else if ("sms".equals(tag)) {
                    busRoute.setSms(parser.nextText());
                } else if ("segment".equals(tag)) {
                    busSegment = new BusSegment();
                    busRoute.getSegments().add(busSegment);
                    Group<BusClusterBranche> branches = new Group<BusClusterBranche>();
                    busSegment.setBranches(branches);
                    busClusterBranche = new BusClusterBranche();
                    busSegment.getBranches().add(busClusterBranche);
                } else if ("startName".equals(tag)) {
                    busSegment.setStartName(parser.nextText());
                } else if ("endName".equals(tag)) {
                    busSegment.setEndName(parser.nextText());
                } else if ("busName".equals(tag)) {
                    // The value is read once into the segment and then copied from it, because
                    // nextText consumes the text and cannot be read a second time.
                    busSegment.setBusName(parser.nextText());
                    busClusterBranche.setBusName(busSegment.getBusName());
                } else if ("abbrBusName".equals(tag)) {
                    busSegment.setAbbrBusName(parser.nextText());
                    // The abbreviated name lands in the branch's busNameDigit field, matching
                    // where the cluster search stores its digit form.
                    busClusterBranche.setBusNameDigit(busSegment.getAbbrBusName());
                } else if ("passDepotName".equals(tag)) {
                    busSegment.setPassDepotName(parser.nextText());
                    busClusterBranche.setPassDepotName(busSegment.getPassDepotName());
                } else if ("driverLength".equals(tag)) {
                    busSegment.setDriverLength(parser.nextText());
                } else if ("footLength".equals(tag)) {
                    try {
                        busSegment.setFootLength(parseInt(parser.nextText(), 0));
                    } catch (NumberFormatException e) {
                        busSegment.setFootLength(0);
                    }
                } else if ("passDepotCount".equals(tag)) {
                    try {
                        busClusterBranche.setPassDepotCount(parseInt(parser.nextText(), 0));
                    } catch (NumberFormatException e) {
                        busClusterBranche.setPassDepotCount(0);
                    }
                } else if ("coordinateList".equals(tag)) {
                    // Coordinates are stored on both the segment and its branch, as with the other
                    // mirrored fields.
                    busSegment.setCoordinateList(parser.nextText());
                    busClusterBranche.setCoordinateList(busSegment.getCoordinateList());
                } else if ("passDepotCoordinate".equals(tag)) {
                    busSegment.setPassDepotCoordinate(parser.nextText());
                    busClusterBranche.setPassDepotCoordinate(busSegment.getPassDepotCoordinate());
                }
            }
        }

        // Status 0 (no tag) and 200 pass; any other value throws with the info text, which may be
        // null.
        if (status != 200 && status != 0) {
            throw new AiguangException(info);
        }
        return busRouteList;
    }

}
