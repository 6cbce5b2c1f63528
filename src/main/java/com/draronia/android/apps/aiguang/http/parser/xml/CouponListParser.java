/*
 * Turns a coupon-list XML response into a CouponList in one flat pass that matches start tags by
 * name alone and does not track nesting. Four cursor variables carry the state. A coupon tag
 * starts a new Coupon with a single CouponItem, a deal tag starts a new Discount on the current
 * coupon, and a biz tag starts a new Biz on the current discount. Every later leaf tag writes into
 * whichever cursor is current. The status is checked after the whole document has been read.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.Coupon;
import com.draronia.android.apps.aiguang.types.CouponItem;
import com.draronia.android.apps.aiguang.types.CouponList;
import com.draronia.android.apps.aiguang.types.Discount;
import com.draronia.android.apps.aiguang.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CouponListParser extends AbstractParser<CouponList> {

	@Override
	protected CouponList parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		parser.require(XmlPullParser.START_TAG, null, null);
		CouponList couponlist = new CouponList();
		Group<Coupon> coupons = new Group<Coupon>();
		// The group is attached before any coupon is parsed, so the list fills in place as coupons
		// are added.
		couponlist.setCoupons(coupons);
		// These cursors start as null, so each container tag (coupon, deal, biz) must appear
		// before the fields that write into it.
		Coupon coupon = null;
		CouponItem couponItem = null;
		Discount discount = null;
		Biz biz = null;
		int status = 0;
		String info = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(name)) {
					info = parser.nextText();
				} else if ("coupon".equals(name)) {
					coupon = new Coupon();
					// Coupons are appended in document order.
					coupons.add(coupon);
					couponItem = new CouponItem();
					Group<CouponItem> couponItemList = new Group<CouponItem>();
					couponItemList.add(couponItem);
					// Each coupon here holds exactly one CouponItem.
					coupon.setCouponItems(couponItemList);
				} else if ("couponid".equals(name)) {
					couponItem.setCouponId(parser.nextText());
				} else if ("code".equals(name)) {
					couponItem.setId(parser.nextText());
				} else if ("couponstate".equals(name)) {
					// The state falls back to 0 when parseInt cannot use the text.
					int state = parseInt(parser.nextText(), 0);
					couponItem.setState(state);
				} else if ("time".equals(name)) {
					// The purchase time is read from the time element through parseDate.
					couponItem.setBuyTime(parseDate(parser.nextText()));
				} else if ("deal".equals(name)) {
					discount = new Discount();
					coupon.setDiscount(discount);
				} else if ("id".equals(name)) {
					// The tags id, title, desc, start and end carry no prefix, so they always go
					// to the most recently opened deal.
					discount.setId(parser.nextText());
				} else if ("dealstate".equals(name)) {
					discount.setState(parseInt(parser.nextText(), 0));
				} else if ("desc".equals(name)) {
					discount.setDescription(parser.nextText());
				} else if ("title".equals(name)) {
					discount.setTitle(parser.nextText());
				} else if ("start".equals(name)) {
					discount.setStartTime(parseDate(parser.nextText()));
				} else if ("end".equals(name)) {
					discount.setEndTime(parseDate(parser.nextText()));
				}
				// for biz
				else if ("biz".equals(name)) {
					biz = new Biz();
					// The biz hangs off the discount rather than the coupon. Its city arrives in a
					// plain city tag, not bizcity.
					discount.setBiz(biz);
				} else if ("bid".equals(name)) {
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
				} else if ("city".equals(name)) {
					biz.setCity(parser.nextText());
				} else if ("district".equals(name)) {
					// ignored
				}
			}
		}
		// A status of 200, or no status at all (left at 0), passes. Any other status throws with
		// info, which may be null.
		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}
		return couponlist;
	}
}
