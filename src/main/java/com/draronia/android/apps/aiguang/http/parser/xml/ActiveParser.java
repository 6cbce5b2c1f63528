/*
 * Reads an XML response into an Active by scanning every start tag in document order, so the last
 * status, info and cid text seen at any depth is what counts. The cid is also written to the
 * verbose log. A status other than 0 or 200 throws an AiguangException with the info text;
 * otherwise the Active is returned, with cid unset if no cid tag appeared.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.Active;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActiveParser extends AbstractParser<Active> {
	
	private static final String TAG = "ActiveParser";
	
	@Override
	protected Active parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		
		int status = 0;
        String info = null;
        
        Active active = new Active();
        
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("status".equals(tag)) {
                    // nextText leaves the parser on this tag's END_TAG, so the outer next()
                    // carries on after the element.
                    status = parseInt(parser.nextText(), 0);
                } else if ("info".equals(tag)) {
                    info = parser.nextText();
                } else if ("cid".equals(tag)) {
                	active.setCid(parser.nextText());
                	Env.getLogger().v(TAG,"get cid: " + active.getCid());
                }
            }
        }
        
        if (status != 200 && status != 0) {
            throw new AiguangException(info);
        }
        
        return active;
	}

}
