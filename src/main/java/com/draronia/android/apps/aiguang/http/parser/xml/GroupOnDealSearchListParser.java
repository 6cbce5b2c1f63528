/*
 * Reads a deal search or followed-deal listing from XML into a TuanList in one flat pass over
 * every start tag until the end of the document. List-level tags set totals and paging on the
 * TuanList. Each deal or followed_deal tag appends a fresh Tuan to the group already attached to
 * the list, and each per-deal tag after it writes into that most recently appended Tuan. The
 * status check runs only after the whole document has been read.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.types.TuanList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupOnDealSearchListParser extends AbstractParser<TuanList> {

	@Override
	protected TuanList parseInner(final XmlPullParser parser) throws IOException, XmlPullParserException,
			AiguangException, ParseException, CredentialException {
		final TuanList dealList = new TuanList();

		// The group is attached before parsing, so deals appended during the loop are already part
		// of the returned list.
		final Group<Tuan> deals = new Group<Tuan>();
		dealList.setDeals(deals);

		// Stays 0 when the response has no status tag, and the final check treats 0 as success.
		int status = 0;
		String info = null;

		Tuan deal = null;

		// Only start tags are acted on. nextText() leaves the parser on the matching end tag,
		// which the next iteration skips.
		while (parser.next() != XmlPullParser.END_DOCUMENT) {

			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			final String name = parser.getName();
			if ("status".equals(name)) {
				status = parseInt(parser.nextText(), 0);
			} else if ("info".equals(name)) {
				info = parser.nextText();
			} else if ("total".equals(name)) {
				dealList.setDealTotal(parseInt(parser.nextText(), 0));
			} else if ("total_page".equals(name)) {
				dealList.setTotalPage(parseInt(parser.nextText(), 0));
			} else if ("current_page".equals(name)) {
				dealList.setCurPage(parseInt(parser.nextText(), 0));
			} else if ("deal".equals(name)) {
				// The new Tuan receives every following per-deal tag until the next deal or
				// followed_deal tag replaces it.
				deal = new Tuan();
				deals.add(deal);
			} else if ("followed_deal".equals(name)) {
				deal = new Tuan();
				deals.add(deal);
			} else if ("id".equals(name)) {
				deal.setDealId(parser.nextText());
			} else if ("bid".equals(name)) {
				deal.setBid(parser.nextText());
			} else if ("pic_id".equals(name)) {
				deal.setPicId(parser.nextText());
			} else if ("site_name".equals(name)) {
				deal.setSiteName(parser.nextText());
			} else if ("site_url".equals(name)) {
				deal.setSiteUrl(parser.nextText());
			} else if ("url".equals(name)) {
				// url and site_url both set the site URL, so if both appear, the later one in the
				// document wins.
				deal.setSiteUrl(parser.nextText());
			} else if ("origin_price".equals(name)) {
				deal.setOriginPrice(parseInt(parser.nextText(), 0));
			} else if ("bought".equals(name)) {
				deal.setBought(parseInt(parser.nextText(), 0));
			} else if ("start_time".equals(name)) {
				deal.setStartTime(parser.nextText());
			} else if ("end_time".equals(name)) {
				deal.setEndTime(parser.nextText());
			} else if ("curr_price".equals(name)) {
				deal.setCurrentPrice(parseInt(parser.nextText(), 0));
			} else if ("dealstatus".equals(name)) {
				deal.setStatus(parser.nextText());
			} else if ("cate".equals(name)) {
				deal.setCate(parser.nextText());
			} else if ("weight_discount".equals(name)) {
				deal.setDiscount(parser.nextText());
			} else if ("save_money".equals(name)) {
				deal.setSavedMoney(parser.nextText());
			} else if ("vendor_id".equals(name)) {
				deal.setVendorId(parser.nextText());
			} else if ("vendor_name".equals(name)) {
				deal.setVendorName(parser.nextText());
			} else if ("vendor_addr".equals(name)) {
				deal.setVendorAddr(parser.nextText());
			} else if ("vendor_tel".equals(name)) {
				deal.setVendorTel(parser.nextText());
			} else if ("vendor_dist".equals(name)) {
				deal.setVendorDistance(parser.nextText());
			} else if ("vendor_x".equals(name)) {
				deal.setVendorMapx(parser.nextText());
			} else if ("vendor_y".equals(name)) {
				deal.setVendorMapy(parser.nextText());
			} else if ("bizcity".equals(name)) {
				deal.setCity(parser.nextText());
			} else if ("title".equals(name)) {
				deal.setTitle(parser.nextText());
			} else if ("totalnum".equals(name)) {
				// These are alternate names for the paging fields handled above; whichever of
				// total or totalnum comes last sets the total, and the same holds for the page
				// fields.
				dealList.setDealTotal(parseInt(parser.nextText(), 0));
			} else if ("totalpage".equals(name)) {
				dealList.setTotalPage(parseInt(parser.nextText(), 0));
			} else if ("curpage".equals(name)) {
				dealList.setCurPage(parseInt(parser.nextText(), 0));
			} else if ("pagenum".equals(name)) {
				dealList.setPerPage(parseInt(parser.nextText(), 0));
			} else if ("bid".equals(name)) {
				deal.setBid(parser.nextText());
			} else if ("realRadius".equals(name)) {
				dealList.setRealRadius(parser.nextText());
			}
		}

		// Example: status 200, or no status tag, returns the list; status 500 throws with the info
		// text (null if there was no info tag) and the parsed deals are discarded.
		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}

		return dealList;

	}

}
