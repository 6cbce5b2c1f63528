/*
 * Reads a driving-route XML response into a BusDriveList in one flat pass. Each drive tag starts a
 * new BusDrive appended to the list, and description and coor tags fill the drive opened most
 * recently. An sms tag applies to the list as a whole, and the status is checked after the pass.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.BusDrive;
import com.draronia.android.apps.aiguang.types.BusDriveList;
import com.draronia.android.apps.aiguang.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BusDriveSearchParser extends AbstractParser<BusDriveList> {

    @Override
    protected BusDriveList parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, AiguangException, ParseException, CredentialException {
        BusDriveList driveList = new BusDriveList();
        Group<BusDrive> routes = new Group<BusDrive>();
        // Attached before parsing, so a reply without drive tags still returns an empty group.
        driveList.setDriveRoutes(routes);

        BusDrive route = null;

        int status = 0;
        String info = null;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("status".equals(tag)) {
                    status = parseInt(parser.nextText(), 0);
                } else if ("info".equals(tag)) {
                    info = parser.nextText();
                } else if ("drive".equals(tag)) {
                    // route becomes the target for every following description and coor until the
                    // next drive tag.
                    route = new BusDrive();
                    routes.add(route);
                } else if ("description".equals(tag)) {
                    route.setSegmentDesc(parser.nextText());
                } else if ("coor".equals(tag)) {
                    route.setCoordListStr(parser.nextText());
                } else if ("sms".equals(tag)) {
                    // A second sms tag would overwrite the first, since only one value is kept.
                    driveList.setSms(parser.nextText());
                }
            }
        }

        // Only 0 (status absent) and 200 let the list through.
        if (status != 200 && status != 0) {
            throw new AiguangException(info);
        }
        return driveList;
    }

}
