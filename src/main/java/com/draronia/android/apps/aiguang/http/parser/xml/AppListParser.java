/*
 * Reads a paged app listing from XML into an AppList. Paging numbers come from their own tags, and
 * each app element becomes an App that an inner depth-counting loop fills. The status check runs
 * only after the whole document has been read, so apps and paging are parsed even for a failing
 * response before the AiguangException is thrown.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.App;
import com.draronia.android.apps.aiguang.types.AppList;
import com.draronia.android.apps.aiguang.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppListParser extends AbstractParser<AppList> {

	@Override
	protected AppList parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		// Requires the parser to be on a start tag, which AbstractParser.parse arranges by
		// skipping the document start; otherwise XmlPullParserException is thrown.
		parser.require(XmlPullParser.START_TAG, null, null);
		int status = 0;
		String info = null;

		AppList appList = new AppList();
		Group<App> appGroup = new Group<App>();
		appList.setAppList(appGroup);

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("status".equals(tag)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(tag)) {
					info = parser.nextText();
				} else if ("perpage".equals(tag)) {
					appList.setPerPage(parseInt(parser.nextText(), 0));
				} else if ("currpage".equals(tag)) {
					appList.setCurrPage(parseInt(parser.nextText(), 0));
				} else if ("totalnum".equals(tag)) {
					appList.setTotalNum(parseInt(parser.nextText(), 0));
				} else if ("totalpage".equals(tag)) {
					appList.setTotalPage(parseInt(parser.nextText(), 0));
				} else if ("app".equals(tag)) {
					App app = new App();
					appGroup.add(app);

					// Counts open elements inside the app: for <app><id>7</id></app> it is 1 at
					// app and 2 at id, drops back to 1 because nextText leaves the parser on
					// </id>, and reaches 0 at </app>, which ends the loop.
					int inner_level = 1;
					while (inner_level > 0
							&& parser.next() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							inner_level++;
							tag = parser.getName();
							if ("id".equals(tag)) {
								app.setId(parser.nextText());
							} else if ("title".equals(tag)) {
								app.setTitle(parser.nextText());
							} else if ("desc".equals(tag)) {
								app.setDesc(parser.nextText());
							} else if ("url".equals(tag)) {
								app.setUrl(parser.nextText());
							} else if ("pic".equals(tag)) {
								app.setPicid(parser.nextText());
							}
						}

						// This check runs in the same pass as the START_TAG branch because after
						// nextText the current event is the matching END_TAG, so a handled child
						// opens and closes in one iteration; unmatched children close when their
						// own END_TAG arrives.
						if (parser.getEventType() == XmlPullParser.END_TAG) {
							inner_level--;
						}
					}
				}
			}
		}

		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}

		return appList;
	}

}
