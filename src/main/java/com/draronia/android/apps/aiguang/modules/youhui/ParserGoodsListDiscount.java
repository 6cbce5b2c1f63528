/*
 * Parses a goods-style discount list into a YouhuiList. Status, info, totalnum and totalpage come
 * from top-level tags, and each discount element becomes a Youhui with text, date, time, count and
 * picture fields. No biz data is read here; a biz child is passed over by the depth counter. A
 * status of 200 or 0 returns the list, and other values throw AiguangException with info.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.parser.xml.AbstractParser;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.types.YouhuiList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParserGoodsListDiscount extends AbstractParser<YouhuiList> {
	@Override
	protected YouhuiList parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		parser.require(XmlPullParser.START_TAG, null, null);
		YouhuiList youhuiList = new YouhuiList();
		Group<Youhui> discounts = new Group<Youhui>();
		youhuiList.setDiscounts(discounts);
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
				info = parser.nextText();
				continue;
			}
			if ("totalnum".equals(name)) {
				youhuiList.setTotalNum(parseInt(parser.nextText(), 0));
				continue;
			}
			if ("totalpage".equals(name)) {
				youhuiList.setTotalPage(parseInt(parser.nextText(), 0));
				continue;
			}
			if ("discount".equals(name)) {
				Youhui discount = new Youhui();
				discounts.add(discount);

				// level starts at 1 for the open discount tag; each start tag raises it and each
				// end tag lowers it. Because nextText stops on a leaf's end tag, reading a leaf
				// nets zero within one pass, and the discount's own end tag brings level to 0.
				int level = 1;
				while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						level++;
						name = parser.getName();
						if ("title".equals(name)) {
							discount.setTitle(parser.nextText());
						} else if ("distance".equals(name)) {
							discount.setDistance(parser.nextText());
						} else if ("id".equals(name)) {
							discount.setId(parser.nextText());
						} else if ("desc".equals(name)) {
							discount.setDescription(parser.nextText());
						} else if ("youhuipic".equals(name)) {
							discount.setPicId(parser.nextText());
						} else if ("syouhuipic".equals(name)) {
							discount.setGoodsListPicId(parser.nextText());
						} else if ("start_date".equals(name)) {
							// The date text gets a zero time appended before parseDate, while
							// start_time and end_time are kept as raw strings.
							discount.setStartYMD(parseDate(parser.nextText() + " 0:0:0"));
						} else if ("end_date".equals(name)) {
							discount.setEndYMD(parseDate(parser.nextText() + " 0:0:0"));
						} else if ("start_time".equals(name)) {
							discount.setStartHMS(parser.nextText());
						} else if ("end_time".equals(name)) {
							discount.setEndHMS(parser.nextText());
						} else if ("download_num".equals(name)) {
							discount.setDownLoadNum(parser.nextText());
						} else if ("publish_num".equals(name)) {
							discount.setPublishNum(parser.nextText());
						} else if ("use_tips".equals(name)) {
							discount.setUseTypeInfo(parser.nextText());
						}
					}

					if (parser.getEventType() == XmlPullParser.END_TAG) {
						level--;
					}
				}
			}
		}
		// When the status is not accepted, the discounts parsed so far are dropped along with the
		// list as the exception is thrown.
		if (status == 200 || status == 0) {
			return youhuiList;
		}
		throw new AiguangException(info);
	}
}
