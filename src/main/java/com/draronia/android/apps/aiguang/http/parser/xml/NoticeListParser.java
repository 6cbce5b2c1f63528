/*
 * Builds a NoticeList from XML. Status, info and duration are read at the top level, and each
 * notice element is read by an inner loop that tracks nesting depth, so its children are consumed
 * there and never reach the outer checks. A finished notice is kept only if its type is text or
 * image and its link is non-empty.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import android.text.TextUtils;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.Notice;
import com.draronia.android.apps.aiguang.types.Notice.Type;
import com.draronia.android.apps.aiguang.types.NoticeList;
import com.draronia.android.common.utils.StringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NoticeListParser extends AbstractParser<NoticeList> {

	@Override
	protected NoticeList parseInner(final XmlPullParser parser) throws IOException, XmlPullParserException,
			AiguangException, ParseException, CredentialException {

		// Throws XmlPullParserException unless the caller has left the parser on a start tag.
		parser.require(XmlPullParser.START_TAG, null, null);

		int status = 0;
		String info = null;

		final NoticeList noticeList = new NoticeList();

		final Group<Notice> notices = new Group<Notice>();
		noticeList.setNoticeList(notices);

		while (parser.next() != XmlPullParser.END_DOCUMENT) {

			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			if ("status".equals(name)) {
				status = parseInt(parser.nextText(), 0);
			} else if ("info".equals(name)) {
				info = parser.nextText();
			} else if ("duration".equals(name)) {
				noticeList.setShowDuration(StringUtils.parseInt(parser.nextText(), 3000));
			} else if ("notice".equals(name)) {
				// Depth starts at 1 for the notice tag. Each child start tag raises it, and
				// because nextText() ends on the child's end tag, the check below lowers it in the
				// same pass. Example: <notice><type>1</type></notice> goes 1, 2, 1, then 0 at
				// </notice>, which ends the loop.
				int inner_level = 1;
				final Notice notice = new Notice();
				while (inner_level > 0) {
					// Stops if the document ends before the notice is closed.
					if (parser.next() == XmlPullParser.END_DOCUMENT) {
						break;
					}

					if (parser.getEventType() == XmlPullParser.START_TAG) {

						inner_level++;

						name = parser.getName();

						if ("type".equals(name)) {
							final int type = StringUtils.parseInt(parser.nextText(), 0);
							// Code 0 means text and 1 means image; any other number gives Unknown,
							// and the notice is dropped below.
							if (type == 0) {
								notice.setType(Type.Text);
							} else if (type == 1) {
								notice.setType(Type.Image);
							} else {
								notice.setType(Type.Unknown);
							}
						} else if ("title".equals(name)) {
							notice.setTitle(parser.nextText());
						} else if ("desc".equals(name)) {
							notice.setDescription(parser.nextText());
						} else if ("link".equals(name)) {
							notice.setLink(parser.nextText());
						} else if ("picurl".equals(name)) {
							notice.setPicUrl(parser.nextText());
						}

					}

					if (parser.getEventType() == XmlPullParser.END_TAG) {
						inner_level--;
					}
				}

				if (notice.getType() != Type.Unknown && !TextUtils.isEmpty(notice.getLink())) {
					notices.add(notice);
				}

			}

		}

		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}

		return noticeList;

	}
}
