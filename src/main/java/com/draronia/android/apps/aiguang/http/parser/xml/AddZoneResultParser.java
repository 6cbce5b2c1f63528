/*
 * Parses the XML reply to adding a zone into an AddZoneResult. It matches status, info, addr_id,
 * mapx and mapy start tags at any depth, and a later duplicate overwrites an earlier one. A status
 * of 0 or 200 returns the result, and any other status throws an AiguangException carrying the
 * info text.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.AddZoneResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddZoneResultParser extends AbstractParser<AddZoneResult> {
	private static final String TAG = "AddZoneResultParser";
	@Override
	protected AddZoneResult parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		int status = 0;
		String info = null;

		AddZoneResult result = new AddZoneResult();

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("status".equals(tag)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(tag)) {
					info = parser.nextText();
				} else if ("addr_id".equals(tag)) {
					// addr_id becomes the zone id; the map coordinates are kept as raw text.
					result.setZoneId(parser.nextText());
				} else if ("mapx".equals(tag)) {
					result.setMapx(parser.nextText());
				} else if ("mapy".equals(tag)) {
					result.setMapy(parser.nextText());
				}
			}
		}

		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}

		return result;
	}

}
