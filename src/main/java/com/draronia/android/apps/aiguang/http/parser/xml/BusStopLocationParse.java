/*
 * Parses an XML bus-stop lookup into two lists of candidate stops, one for the origin and one for
 * the destination. A from or to tag switches which list later candidates go into. Each ambi tag
 * creates a BusStop in the currently selected list, and address, district and coordinate tags fill
 * the stop created most recently. The status check runs after the whole document.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.BusStop;
import com.draronia.android.apps.aiguang.types.BusStopList;
import com.draronia.android.apps.aiguang.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BusStopLocationParse extends AbstractParser<BusStopList> {

    @Override
    protected BusStopList parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, AiguangException, ParseException, CredentialException {
        BusStopList busStopList = new BusStopList();
        Group<BusStop> froms = new Group<BusStop>();
        Group<BusStop> tos = new Group<BusStop>();
        busStopList.setFromList(froms);
        // Both groups exist before parsing, so either list is empty rather than missing when the
        // response has no candidates for it.
        busStopList.setToList(tos);

        BusStop busStop = null;

        int status = 0;
        String info = null;

        // 0 selects the origin list and 1 the destination list; starting at 0 means candidates
        // appearing before any from or to tag count as origins.
        int curType = 0;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("status".equals(tag)) {
                    status = parseInt(parser.nextText(), 0);
                } else if ("info".equals(tag)) {
                    info = parser.nextText();
                } else if ("from".equals(tag)) {
                    curType = 0;
                } else if ("to".equals(tag)) {
                    curType = 1;
                } else if ("ambi".equals(tag)) {
                    busStop = new BusStop();
                    if (curType == 0) {
                        froms.add(busStop);
                    } else {
                        tos.add(busStop);
                    }
                } else if ("addr".equals(tag)) {
                    busStop.setAddress(parser.nextText());
                } else if ("county".equals(tag)) {
                    // The county text is stored as the stop's district.
                    busStop.setDistrict(parser.nextText());
                } else if ("mapx".equals(tag)) {
                    busStop.setMapx(parser.nextText());
                } else if ("mapy".equals(tag)) {
                    busStop.setMapy(parser.nextText());
                }
            }
        }

        // A status of 0 or 200 returns both lists; any other value throws with the info text.
        if (status != 200 && status != 0) {
            throw new AiguangException(info);
        }
        return busStopList;
    }

}
