/*
 * Checks a response that carries only a status and an info message, reading both wherever they
 * appear and ignoring every other tag.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.NoneType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 一般操作返回的消息只有一个status和info，所以这里做统一的解析 </br> OperationResultParser
 * 
 */
public class OperationResultParser extends
		AbstractParser<NoneType> {

	@Override
	protected NoneType parseInner(final XmlPullParser parser)
			throws IOException, XmlPullParserException, AiguangException,
			ParseException, CredentialException {

		// If no status tag appears this stays 0, which passes the final check just as 200 does.
		int status = 0;
		String info = null;

		while (parser.next() != XmlPullParser.END_DOCUMENT) {

			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
		    if ("status".equals(name)) {
				status = parseInt(parser.nextText(), 0);
			} else if ("info".equals(name)) {
				info = parser.nextText();
			}

		}

		// Any other status throws with the info text, which is null if the response had no info
		// tag; on success an empty NoneType is returned.
		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}

		return new NoneType();
	}

}
