/*
 * Builds one Discount, together with its merchant, from a detail response. The biz element is read
 * into a single Biz created up front, and each deal element is read into a new Discount kept in a
 * list. After the document ends, the first Discount is taken and given that Biz. Because the Biz
 * is attached only at the end, the biz and deal elements may come in either order.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.Discount;
import com.draronia.android.apps.aiguang.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DiscountParser extends AbstractParser<Discount> {
	@Override
	protected Discount parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		// Throws XmlPullParserException unless the parser is on a start tag of any name.
		parser.require(XmlPullParser.START_TAG, null, null);
		Biz biz = new Biz();
		// Holds every deal in document order, though only the first is returned. The response is
		// expected to contain at least one deal element.
		Group<Discount> discounts = new Group<Discount>();
		int status = 0;
		String info = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(name)) {
					info = parser.nextText();
				} else if ("fans".equals(name) || "isfollow".equals(name)) {
					// ignored
				} else if ("biz".equals(name)) {
					// Depth inside biz. A second biz element would write into the same Biz object,
					// so later values replace earlier ones.
					int level = 1;
					while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							level++;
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
							} else if ("addr".equals(name)) {
								biz.setAddress(parser.nextText());
							} else if ("logo".equals(name)) {
								biz.setLogo(parser.nextText());
							} else if ("bdesc".equals(name)) {
								biz.setDescription(parser.nextText());
							} else if ("bizcity".equals(name)) {
								biz.setCity(parser.nextText());
							}
						}
						// nextText leaves the parser on the leaf's end tag, so this undoes the
						// increment in the same pass. Only the biz end tag takes the level to 0.
						if (parser.getEventType() == XmlPullParser.END_TAG)
							level--;
					}//end of while
				}else if ("deal".equals(name)) {
					Discount discount = new Discount();
					discounts.add(discount);
					int level = 1;
					while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							level++;
							name = parser.getName();
							if ("id".equals(name)) {
								discount.setId(parser.nextText());
							} else if ("state".equals(name)) {
								discount.setState(parseInt(parser.nextText(), 0));
							} else if ("title".equals(name)) {
								discount.setTitle(parser.nextText());
							} else if ("start".equals(name)) {
								discount.setStartTime(parseDate(parser.nextText()));
							} else if ("end".equals(name)) {
								discount.setEndTime(parseDate(parser.nextText()));
							} else if ("lefts".equals(name)) {
								discount.setStartSecondsLeft(parseLong(parser.nextText(), 0L));
							} else if ("lefte".equals(name)) {
								discount.setEndSecondsLeft(parseLong(parser.nextText(), 0L));
							} else if ("intro".equals(name)) {
								discount.setSubitle(parser.nextText());
							} else if ("desc".equals(name)) {
								discount.setDescription(parser.nextText());
							} else if ("limit".equals(name)) {
								discount.setLimit(parseInt(parser.nextText(), 0));
							} else if ("isbuy".equals(name)) {
								// Any positive isbuy value marks the discount as needing a coupon;
								// 0, or the fallback, leaves it false.
								discount.setIsNeedCoupon(parseInt(parser.nextText(),0)>0);
							}
						}
		
						if (parser.getEventType() == XmlPullParser.END_TAG)
							level--;
	
					}//end of while
				}
			}
		}//end of doc
		
		// The status is checked before a Discount is picked. A status of 200, or no status at all
		// (left at 0), passes.
		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}
		// The merchant is attached here, after all deals have been read.
		Discount discount = discounts.get(0);
		discount.setBiz(biz);
		return discount;

	}
}
