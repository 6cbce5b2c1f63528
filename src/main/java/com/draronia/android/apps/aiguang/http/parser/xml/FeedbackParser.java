/*
 * Reduces a feedback-submission response to a yes/no result that is true only when the status
 * element reads exactly 200.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.ABBoolean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class  FeedbackParser extends AbstractParser<ABBoolean> {
	@Override
	protected ABBoolean parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		// Starts as false, so a missing status, an unparsable status or any code other than 200
		// yields false rather than an exception.
		ABBoolean result = new ABBoolean(false);
		int status = 0;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name))
					status = parseInt(parser.nextText(), 0);
				else if ("info".equals(name)) {
					// The info text is read and then discarded.
					parser.nextText();
				}
				
				
			}//end of START_TAG
		}//end of doc

		if (status == 200) {
			result.setValue(true);
		}
		
		return result;
	}
}
