/*
 * Builds a DiscountList from an XML response that holds one biz element and any number of deal
 * elements. A single Biz is created up front and every Discount receives that same instance, so
 * the biz fields reach all discounts whether the biz element comes before or after the deals. The
 * biz element and each deal are read with the same depth-counting loop, which stops at that
 * element's own closing tag. The status check runs last, after all elements are read.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.Discount;
import com.draronia.android.apps.aiguang.types.DiscountList;
import com.draronia.android.apps.aiguang.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizDiscountListParser extends AbstractParser<DiscountList> {

	@Override
	protected DiscountList parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		// The parser must start on a start tag, which AbstractParser.parse arranges; otherwise
		// XmlPullParserException is thrown.
		parser.require(XmlPullParser.START_TAG, null, null);

		// Shared by reference with every Discount; if no biz element appears, the discounts still
		// point to this empty Biz.
		Biz biz = new Biz();
		DiscountList discount_list = new DiscountList();
		Group<Discount> discounts = new Group<Discount>();
		discount_list.setDiscounts(discounts);

		int status = 0;
		String info = null;

		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("status".equals(tag)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(tag)) {
					info = parser.nextText();
				} else if ("fans".equals(tag)) {
					// ignored
				} else if ("isfollow".equals(tag)) {
					// ignored
				} else if ("biz".equals(tag)) {
					// Starts at 1 for the open biz tag; each child start tag raises it and each
					// end tag lowers it, so it reaches 0 at </biz> and the loop stops there.
					int inner_level = 1;
					while (inner_level > 0
							&& parser.next() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							inner_level++;

							tag = parser.getName();
							if ("bid".equals(tag)) {
								biz.setId(parser.nextText());
							} else if ("bname".equals(tag)) {
								biz.setName(parser.nextText());
							} else if ("mapx".equals(tag)) {
								biz.setMapX(parser.nextText());
							} else if ("mapy".equals(tag)) {
								biz.setMapY(parser.nextText());
							} else if ("tel".equals(tag)) {
								biz.setTel(parser.nextText());
							} else if ("addr".equals(tag)) {
								biz.setAddress(parser.nextText());
							} else if ("logo".equals(tag)) {
								biz.setLogo(parser.nextText());
							} else if ("bdesc".equals(tag)) {
								biz.setDescription(parser.nextText());
							}
						}

						if (parser.getEventType() == XmlPullParser.END_TAG) {
							inner_level--;
						}
					}
				} else if ("deal".equals(tag)) {
					// A new Discount is linked and added before its fields are read, so a deal
					// with no known children still appears in the list.
					Discount discount = new Discount();
					discount.setBiz(biz);
					discounts.add(discount);

					int inner_level = 1;
					while (inner_level > 0
							&& parser.next() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							inner_level++;

							tag = parser.getName();

							if ("id".equals(tag)) {
								discount.setId(parser.nextText());
							} else if ("state".equals(tag)) {
								discount.setState(parseInt(parser.nextText(), 0));
							} else if ("title".equals(tag)) {
								discount.setTitle(parser.nextText());
							} else if ("start".equals(tag)) {
								discount.setStartTime(parseDate(parser
										.nextText()));
							} else if ("end".equals(tag)) {
								discount.setEndTime(parseDate(parser.nextText()));
							} else if ("lefts".equals(tag)) {
								// lefts and lefte are second counts read as long values, 0 when
								// the text is not numeric.
								discount.setStartSecondsLeft(parseLong(
										parser.nextText(), 0));
							} else if ("lefte".equals(tag)) {
								discount.setEndSecondsLeft(parseLong(
										parser.nextText(), 0));
							} else if ("intro".equals(tag)) {
								discount.setSubitle(parser.nextText());
							} else if ("desc".equals(tag)) {
								discount.setDescription(parser.nextText());
							} else if ("limit".equals(tag)) {
								discount.setLimit(parseInt(parser.nextText(), 0));
							} else if ("isbuy".equals(tag)) {
								// A positive integer means a coupon is needed: "1" gives true, and
								// "0" or non-numeric text gives false.
								discount.setIsNeedCoupon(parseInt(
										parser.nextText(), 0) > 0);
							}
						}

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

		return discount_list;
	}

}
