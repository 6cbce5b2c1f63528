/*
 * Parses a user's followed businesses from XML into a BizList with one flat scan. Each
 * followed_biz start tag opens a new Biz, and the field tags after it are written to that most
 * recent Biz whatever their depth. Paging totals are read from their own tags. After the scan, a
 * status other than 0 or 200 throws an AiguangException with the info text.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizList;
import com.draronia.android.apps.aiguang.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizFollowedListParser extends AbstractParser<BizList> {

	@Override
	protected BizList parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {

		BizList bizList = new BizList();
		Group<Biz> bizs = new Group<Biz>();
		bizList.setBizs(bizs);
		// Stays null until the first followed_biz tag, so field tags such as bid must come after
		// one.
		Biz biz = null;

		int status = 0;
		String info = null;

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("status".equals(tag)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(tag)) {
					info = parser.nextText();
				} else if ("total".equals(tag)) {
					bizList.setBizTotal(parseInt(parser.nextText(), 0));
				} else if ("total_page".equals(tag)) {
					bizList.setTotalPage(parseInt(parser.nextText(), 0));
				} else if ("current_page".equals(tag)) {
					// Unlike total and total_page, a non-numeric current_page falls back to 1, not
					// 0.
					bizList.setCurPage(parseInt(parser.nextText(), 1));
				} else if ("followed_biz".equals(tag)) {
					// The Biz is added when its tag opens, so a followed_biz with no fields still
					// produces an empty entry.
					biz = new Biz();
					bizs.add(biz);
				} else if ("bid".equals(tag)) {
					biz.setId(parser.nextText());
				} else if ("name".equals(tag)) {
					biz.setName(parser.nextText());
				} else if ("tel".equals(tag)) {
					biz.setTel(parser.nextText());
				} else if ("addr".equals(tag)) {
					biz.setAddress(parser.nextText());
				} else if ("add_time".equals(tag)) {
					biz.setFollowedTime(parser.nextText());
				} else if ("pic".equals(tag)) {
					biz.setLogo(parser.nextText());
				} else if ("rank_tag".equals(tag)) {
					biz.setRankTag(parser.nextText());
				} else if ("score".equals(tag)) {
					// The 0.0f fallback widens to the double 0.0.
					biz.setRating(parseDouble(parser.nextText(), 0.0f));
				} else if ("bizDescriptor".equals(tag)) {
					biz.setSpecial(parser.nextText());
				}
			}
		}

		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}

		return bizList;
	}
}
