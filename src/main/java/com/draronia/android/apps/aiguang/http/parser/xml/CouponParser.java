/*
 * Builds a single Coupon from the response to a coupon request. The Coupon, its one CouponItem and
 * its Discount are created up front, so the result has all three even when the response leaves
 * those elements out. A top-level code element fills the item. The deal element is walked by a
 * depth-counting loop that fills the discount, and a biz element nested inside it is read by a
 * second loop into a new Biz. The status is checked only after the document ends.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.Coupon;
import com.draronia.android.apps.aiguang.types.CouponItem;
import com.draronia.android.apps.aiguang.types.Discount;
import com.draronia.android.apps.aiguang.types.Group;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CouponParser extends AbstractParser<Coupon> {

	@Override
	protected Coupon parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		// Throws XmlPullParserException unless the parser is on a start tag of any name.
		parser.require(XmlPullParser.START_TAG, null, null);
		Coupon coupon = new Coupon();
		Group<CouponItem> cis = new Group<CouponItem>();
		CouponItem ci = new CouponItem();
		cis.add(ci);
		coupon.setCouponItems(cis);
		Discount discount = new Discount();
		coupon.setDiscount(discount);
		int status = 0;
		String info = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(name)) {
					info = parser.nextText();
				} else if ("code".equals(name)) {
					ci.setId(parser.nextText());
					// The buy time is the moment this response is parsed, not a value taken from
					// the XML.
					ci.setBuyTime(new Date());
				} else if ("deal".equals(name)) {
					// Depth inside deal. For <deal><id>7</id></deal>, the id start tag raises it
					// to 2, nextText stops on the id end tag, the bottom check lowers it to 1, and
					// the deal end tag brings it to 0.
					int level = 1;
					while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							level++;
							name = parser.getName();
							if ("id".equals(name)) {
								discount.setId(parser.nextText());
							} else if ("state".equals(name)) {
								// Here the deal's state arrives in a state tag, with 0 as the
								// fallback.
								discount.setState(parseInt(parser.nextText(), 0));
							} else if ("title".equals(name)) {
								discount.setTitle(parser.nextText());
							} else if ("start".equals(name)) {
								discount.setStartTime(parseDate(parser.nextText()));
							} else if ("end".equals(name)) {
								discount.setEndTime(parseDate(parser.nextText()));
							} else if ("lefts".equals(name)) {
								// The seconds remaining until the deal starts and until it ends,
								// with 0 as the fallback when parsing fails.
								discount.setStartSecondsLeft(parseLong(parser.nextText(), 0L));
							} else if ("lefte".equals(name)) {
								discount.setEndSecondsLeft(parseLong(parser.nextText(), 0L));
							} else if ("intro".equals(name)) {
								// The intro text is stored through the subtitle setter.
								discount.setSubitle(parser.nextText());
							} else if ("desc".equals(name)) {
								discount.setDescription(parser.nextText());
							} else if ("biz".equals(name)) {
								// This loop ends on the biz end tag. The check at the bottom of
								// the deal loop then counts that tag, balancing the increment made
								// for the biz start tag.
								int inner_level = 1;
								Biz biz = new Biz();
								discount.setBiz(biz);
								while (inner_level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
									if (parser.getEventType() == XmlPullParser.START_TAG) {
										inner_level++;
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
											// In this response the merchant's city arrives as
											// bizcity.
											biz.setCity(parser.nextText());
										}
									}
									if (parser.getEventType() == XmlPullParser.END_TAG)
										inner_level--;
								}//end of while
							}//end of biz if branch
						}
		
						if (parser.getEventType() == XmlPullParser.END_TAG)
							level--;
	
					}
				}//end of deal
			}//end of START_TAG
		}//end of doc
		
		// A status of 200, or no status at all (left at 0), passes. Any other status throws with
		// the info text.
		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}
		return coupon;
	}

}
