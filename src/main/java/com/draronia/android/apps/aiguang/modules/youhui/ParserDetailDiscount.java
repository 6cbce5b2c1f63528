/*
 * Parses the response for a single discount's details into one Youhui. It reads status and info at
 * top level. Each discount element fills a Youhui with text, date, time and count fields, while
 * fields from any biz element go into one Biz declared outside the loop. On success the first
 * discount is returned with that Biz attached; otherwise AiguangException is thrown with the info
 * text.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.parser.xml.AbstractParser;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.Youhui;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParserDetailDiscount extends AbstractParser<Youhui> {

	@Override
	protected Youhui parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {

		parser.require(XmlPullParser.START_TAG, null, null);
		// One Biz serves the whole response, so several biz elements would write into the same
		// object, each field keeping the last value read.
		Biz biz = new Biz();
		Group<Youhui> discounts = new Group<Youhui>();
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
			if ("discount".equals(name)) {
				Youhui discount = new Youhui();
				discounts.add(discount);

				int level = 1;
				while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						level++;
						name = parser.getName();

						if ("id".equals(name)) {
							discount.setId(parser.nextText());
						} else if ("desc".equals(name)) {
							discount.setDescription(parser.nextText());
						} else if ("youhuipic".equals(name)) {
							discount.setPicId(parser.nextText());
						} else if ("syouhuipic".equals(name)) {
							discount.setGoodsListPicId(parser.nextText());
						} else if ("title".equals(name)) {
							discount.setTitle(parser.nextText());
						} else if ("start_date".equals(name)) {
							// Only a date comes from the response, so a zero time of day is
							// appended before parseDate; the separate start_time and end_time
							// texts are stored as strings.
							discount.setStartYMD(parseDate(parser.nextText() + " 0:0:0"));
						} else if ("end_date".equals(name)) {
							discount.setEndYMD(parseDate(parser.nextText() + " 0:0:0"));
						} else if ("end_time".equals(name)) {
							discount.setEndHMS(parser.nextText());
						} else if ("start_time".equals(name)) {
							discount.setStartHMS(parser.nextText());
						} else if ("intro".equals(name)) {
							discount.setSubitle(parser.nextText());
						} else if ("download_num".equals(name)) {
							discount.setDownLoadNum(parser.nextText());
						} else if ("publish_num".equals(name)) {
							discount.setPublishNum(parser.nextText());
						} else if ("url".equals(name)) {
							discount.setUrl(parser.nextText());
						} else if ("use_tips".equals(name)) {
							discount.setUseTypeInfo(parser.nextText());
						} else if ("use_type".equals(name)) {
							discount.setUseType(parseInt(parser.nextText(), 0));
						} else if ("biz".equals(name)) {
							// in_level tracks depth within biz the same way level tracks depth
							// within discount: a nextText leaf raises and lowers it in one pass.
							// The closing biz tag drops it to 0 and leaves the parser on that end
							// tag, so the outer check lowers level as well.
							int in_level = 1;
							while (in_level > 0
									&& parser.next() != XmlPullParser.END_DOCUMENT) {
								if (parser.getEventType() == XmlPullParser.START_TAG) {
									in_level++;
									name = parser.getName();

									if ("bid".equals(name)) {
										biz.setId(parser.nextText());
									} else if ("bname".equals(name)) {
										biz.setName(parser.nextText());
									} else if ("mapx".equals(name)) {
										biz.setMapX(parser.nextText());
									} else if ("mapy".equals(name)) {
										biz.setMapY(parser.nextText());
									} else if ("tel".equals(name)) {
										biz.setTel(parser.nextText());
									} else if ("address".equals(name)) {
										biz.setAddress(parser.nextText());
									} else if ("logo".equals(name)) {
										// logo and bpicid both set the logo, so whichever of the
										// two comes later in the biz block wins.
										biz.setLogo(parser.nextText());
									} else if ("bpicid".equals(name)) {
										biz.setLogo(parser.nextText());
									} else if ("bizcity".equals(name)) {
										biz.setCity(parser.nextText());
									}
								}

								if (parser.getEventType() == XmlPullParser.END_TAG) {
									in_level--;
								}
							}
						}
					}

					// The closing discount tag brings level from 1 to 0 and hands control back to
					// the top-level loop.
					if (parser.getEventType() == XmlPullParser.END_TAG) {
						level--;
					}
				}
			}
		}
		if ((status == 200 || status == 0) && discounts.size() > 0) {
			// Only the first discount is returned, with the shared Biz attached. A response
			// without any discount element is reported as an error.
			Youhui discount = discounts.get(0);
			discount.setBiz(biz);
			return discount;
		}
		throw new AiguangException(info);
	}

}
