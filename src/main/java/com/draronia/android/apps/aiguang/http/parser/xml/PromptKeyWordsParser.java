/*
 * Collects suggested keywords from XML into a SuggestedWordList, appending the text of each
 * keyword tag in document order, then rejects the response if its status is neither 0 nor 200.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.SuggestedWordList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PromptKeyWordsParser extends
		AbstractParser<SuggestedWordList> {

	@Override
	protected SuggestedWordList parseInner(final XmlPullParser parser)
			throws IOException, XmlPullParserException, AiguangException,
			ParseException, CredentialException {

		// The parser must already sit on a start tag, normally the root, or this throws
		// XmlPullParserException.
		parser.require(XmlPullParser.START_TAG, null, null);

		final SuggestedWordList promptKeyWords = new SuggestedWordList();

		int status = 0;
        String info = null;

		while (parser.next() != XmlPullParser.END_DOCUMENT) {

			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if ("status".equals(name)) {
				 status = parseInt(parser.nextText(), 0);
			}
			else if("info".equals(name)){
				info = parser.nextText();
			} 
			else if ("keyword".equals(name)) {
				// Repeated keywords are each passed on, and keyword tags are collected at any
				// depth.
				promptKeyWords.addKeyWords(parser.nextText());
			}
		}

        if(status!=200 && status!=0){
			throw new AiguangException(info);
		}
		return promptKeyWords;
	}

}
