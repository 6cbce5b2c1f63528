/*
 * Reads a version-check XML response into a Version by walking every start tag in the document, at
 * any depth, and copying the text of known tags into the Version. The status and info values are
 * held aside rather than stored. Once the document ends, a status other than 200 or 0 raises
 * AiguangException carrying info; otherwise the filled Version is returned.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.Version;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionParser extends AbstractParser<Version> {

	@Override
	protected Version parseInner(final XmlPullParser parser) throws IOException, XmlPullParserException, AiguangException, ParseException, CredentialException {
		// Stays 0 when no status tag appears, so a response without status is treated as success.
		int status = 0;
		// Stays null if no info tag appears, so the exception message can be null.
		String info = null;
		final Version version = new Version();
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				final String tag = parser.getName();
				// A repeated tag overwrites the earlier value; tags not listed here are skipped.
				if ("status".equals(tag)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(tag)) {
					info = parser.nextText();
				} else if("productid".equals(tag)){
					version.setProductId(parser.nextText());
				} else if("versionid".equals(tag)){
					version.setVersionId(parser.nextText());
				} else if("upgradetype".equals(tag)){
					version.setUpgradeType(parser.nextText());
				} else if("url".equals(tag)){
					version.setUrl(parser.nextText());
				} else if("title".equals(tag)){
					version.setTitle(parser.nextText());
				} else if("desc".equals(tag)){
					version.setDescription(parser.nextText());
				}
			}
		}

		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}
		return version;
	}

}
