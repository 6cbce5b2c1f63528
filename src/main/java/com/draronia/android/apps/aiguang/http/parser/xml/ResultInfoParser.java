/*
 * Reads a status, an info message and a picture id from an XML response, and wraps the picture id
 * in a ResultInfo once the status is accepted.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.ResultInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResultInfoParser extends
		AbstractParser<ResultInfo> {

	@Override
	protected ResultInfo parseInner(final XmlPullParser parser)
			throws IOException, XmlPullParserException, AiguangException,
			ParseException, CredentialException {

		int status = 0;
        String info = null;
        // Stays null if no pic_id tag appears; if several appear, the last one is returned.
        String picid = null;

		while (parser.next() != XmlPullParser.END_DOCUMENT) {

			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
		    if ("status".equals(name)) {
				status = parseInt(parser.nextText(), 0);
			} else if ("info".equals(name)) {
				info = parser.nextText();
			} else if("pic_id".equals(name)){
				picid = parser.nextText();
			}

		}

		// Status 0 (absent) or 200 passes; any other status throws with the info text, and the
		// picture id is not returned.
		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}

		return new ResultInfo(picid);
	}

}
