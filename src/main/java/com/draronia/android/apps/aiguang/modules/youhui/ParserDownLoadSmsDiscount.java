/*
 * Reads the response of a discount SMS download into a DownLoadYouhuiSmsResult, taking status,
 * info and code from start tags at any depth. A status of 200 or 0 returns the result; 0 is also
 * the value kept when no status tag is present. Any other status throws AiguangException with the
 * info text.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.parser.xml.AbstractParser;
import com.draronia.android.apps.aiguang.types.DownLoadYouhuiSmsResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParserDownLoadSmsDiscount extends AbstractParser<DownLoadYouhuiSmsResult> {

	@Override
	protected DownLoadYouhuiSmsResult parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException, AiguangException,
			ParseException, CredentialException {
		parser.require(XmlPullParser.START_TAG, null, null);
		DownLoadYouhuiSmsResult res = new DownLoadYouhuiSmsResult();
		int status = 0;
		String info = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if ("status".equals(name)) {
                status = parseInt(parser.nextText(), 0);
                continue;
            }
            if ("info".equals(name)) {
            	// info is kept both on the result and in a local, so the same text reaches the
            	// caller on success and becomes the exception message on failure.
            	info = parser.nextText();
            	res.setInfo(info);
                continue;
            }
            if ("code".equals(name)) {
            	res.setCode(parser.nextText());
                continue;
            }		
		}
		if (status == 200 || status == 0) {
			return res;
		} else {
			throw new AiguangException(info);
		}
	}
}
