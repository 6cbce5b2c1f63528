/*
 * Turns one XML business-detail response into a Biz, read with an XmlPullParser that stands on the
 * root start tag. parseInner walks the whole document and hands each known section (biz, yhdeals,
 * tjdeals, remark) to a helper that consumes exactly that element, then applies the response
 * status. Every helper keeps the same depth counter: it starts at 1 for the opening tag already
 * read, adds 1 per start tag, subtracts 1 per end tag, and stops on the end tag that brings it to
 * 0. That end tag stays current, so a calling helper's own count sees it and stays balanced.
 * Helpers write straight into the shared Biz or into groups they create and return.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizRemark;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.HoteRoom;
import com.draronia.android.apps.aiguang.types.KeyValue;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.common.utils.StringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizSearchDetailParser extends AbstractParser<Biz> {
	@Override
	protected Biz parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		// The parser must already stand on a start tag; otherwise require throws before any field
		// is read.
		parser.require(XmlPullParser.START_TAG, null, null);
		// Remarks are gathered across the whole document and attached once after the loop, so a
		// remark tag anywhere outside the consumed sections still adds an entry.
		Group<BizRemark> remarks = new Group<BizRemark>();
		Biz biz = new Biz();
		int status = 0;
		String info = null;
		// The loop runs to the end of the document rather than to the root's end tag, so status
		// and info are picked up whether they come before or after the body.
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					// status keeps 0 when no status tag appears, and the check below treats 0 as
					// success.
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(name)) {
					info = parser.nextText();
				} else if ("biz".equals(name)) {
					// Helpers return with the parser on the section's end tag and next() resumes
					// after it, so tags inside biz are not seen again by this loop.
					parseBiz(parser, biz);
				} else if ("yhdeals".equals(name)) {
					parseYouhui(parser, biz);
				} else if ("tjdeals".equals(name)) {
					parseTuanju(parser, biz);
				} else if ("remark".equals(name)) {
					parseRemark(parser, remarks);
				}else if("totalnumOfWeb".equals(name)){
					// Read only when it sits outside the consumed sections; inside biz, parseBiz
					// would pass it over as an unknown tag.
					biz.setTotalRemarkOfWeb(StringUtils.parseInt(parser.nextText(), 0));
				}
			}
		}
		biz.setRemarks(remarks);
		// 如果状态码是200或者没有返回状态码则表示成功，否则失败
		if (status == 200 || status == 0) {
			return biz;
		} else {
			// info is passed as it stands, null when no info tag was read; for example status 404
			// ends here even though the Biz was fully parsed.
			throw new AiguangException(info);
		}
	}

	/**
	 * Reads one remark element into a new BizRemark. The entry is added to the group before its
	 * fields are read, so each remark tag yields one entry in document order, even when all its
	 * fields are missing.
	 */
	private void parseRemark(XmlPullParser parser, Group<BizRemark> remarks)
			throws XmlPullParserException, IOException {
		int inner_level = 1;
		BizRemark remark = new BizRemark();
		remarks.add(remark);
		// Trace for <remark><uname>a</uname></remark>: the count starts at 1, uname's start tag
		// makes it 2, nextText moves to uname's end tag so the check below brings it back to 1 in
		// the same pass, and remark's end tag takes it to 0 and ends the loop.
		while (inner_level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				inner_level++;
				String name = parser.getName();
				if ("review".equals(name)) {
					remark.setReview(parser.nextText());
				} else if ("ptype".equals(name)) {
					remark.setPtype(parser.nextText());
				} else if ("uname".equals(name)) {
					remark.setUname(parser.nextText());
				} else if ("ctime".equals(name)) {
					remark.setCtime(parser.nextText());
				} else if ("trank".equals(name)) {
					remark.setTrank(parser.nextText());
				} else if ("from".equals(name)) {
					remark.setFrom(parser.nextText());
				} else if ("tscore".equals(name)) {
					// Text that does not parse as a number falls back to the 0.0 passed here.
					remark.setScore(StringUtils.parseDouble(parser.nextText(),
							0.0));
				} else if ("average_pay".equals(name)) {
					remark.setPrice(parser.nextText());
				}
			}
			if (parser.getEventType() == XmlPullParser.END_TAG) {
				inner_level--;
			}
		}
	}

	/**
	 * Reads the tjdeals section: totalnum becomes the tuan count, and each deal start tag creates
	 * a Tuan that is handed to biz.setTuan at once and then filled by the field tags that follow
	 * it.
	 */
	private void parseTuanju(XmlPullParser parser, Biz biz)
			throws XmlPullParserException, IOException {
		int inner_level = 1;
		// Field tags write into the deal opened most recently, so they rely on a deal tag having
		// come earlier in this section.
		Tuan deal = null;
		while (inner_level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				inner_level++;
				String name = parser.getName();
				if ("totalnum".equals(name)) {
					biz.setTuanCount(parseInt(parser.nextText(), 0));
				} else if ("deal".equals(name)) {
					// deal is a container, so nextText is not called; its depth increment is
					// undone later by its own end tag.
					deal = new Tuan();
					biz.setTuan(deal);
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
				} else if ("vendor_dist".equals(name)) {
					deal.setVendorDistance(parser.nextText());
				} else if ("vendor_x".equals(name)) {
					deal.setVendorMapx(parser.nextText());
				} else if ("vendor_y".equals(name)) {
					deal.setVendorMapy(parser.nextText());
				} else if ("title".equals(name)) {
					deal.setTitle(parser.nextText());
				}
			}

			if (parser.getEventType() == XmlPullParser.END_TAG) {
				inner_level--;
			}
		}
	}

	/**
	 * Reads the yhdeals section into the Biz's discount fields; with several id or title tags the
	 * last one read is kept. parseBiz sets the same three fields from discount_count, discount_id
	 * and discount_title, so whichever section comes later in the document wins.
	 */
	private void parseYouhui(XmlPullParser parser, Biz biz)
			throws XmlPullParserException, IOException {
		int inner_level = 1;
		while (inner_level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				inner_level++;
				String name = parser.getName();
				if ("totalnum".equals(name)) {
					biz.setDiscountCount(parseInt(parser.nextText(), 0));
				} else if ("id".equals(name)) {
					biz.setDiscountId(parser.nextText());
				} else if ("title".equals(name)) {
					biz.setDiscountTitle(parser.nextText());
				}
			}

			if (parser.getEventType() == XmlPullParser.END_TAG) {
				inner_level--;
			}
		}
	}

	/**
	 * Copies the biz element's child tags into the Biz; unknown or ignored tags are passed over by
	 * the depth count alone. The containers extra, more and rooms go to their own parsers, which
	 * return on the container's end tag, so the decrement at the bottom of this loop balances the
	 * increment made here.
	 */
	private void parseBiz(XmlPullParser parser, Biz biz)
			throws XmlPullParserException, IOException {
		int level = 1;
		while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				level++;
				String name = parser.getName();
				if ("bid".equals(name)) {
					biz.setId(parser.nextText());
				} else if ("bizName".equals(name)) {
					biz.setName(parser.nextText());
					System.out.println(biz.getName());
				} else if ("mapx".equals(name)) {
					biz.setMapX(parser.nextText());
				} else if ("mapy".equals(name)) {
					biz.setMapY(parser.nextText());
				} else if ("bizPicId".equals(name)) {
					biz.setLogo(parser.nextText());
				} else if ("bizTel".equals(name)) {
					biz.setTel(parser.nextText());
				} else if ("bizAddr".equals(name)) {
					biz.setAddress(parser.nextText());
				} else if ("bizCity".equals(name)) {
					biz.setCity(parser.nextText());
				} else if ("bizState".equals(name)) {
					biz.setStatus(parseInt(parser.nextText(), 0));
				} else if ("bizFollowed".equals(name)) {
					// The one number sets both fields: "3" gives followed true with a count of 3,
					// while "0" gives false and 0.
					int follow = parseInt(parser.nextText(), 0);
					biz.setFollowed(follow > 0);
					biz.setFollowedCount(follow);
				}
				else if ("neturalRemarkCount".equals(name)) {
					biz.setNeturalRemarkCount(parseInt(parser.nextText(), 0));
				} else if ("goodRemarkCount".equals(name)) {
					biz.setGoodRemarkCount(parseInt(parser.nextText(), 0));// 好评
				} else if ("badRemarkCount".equals(name)) {
					biz.setBadRemarkCount(parseInt(parser.nextText(), 0));// 差评
				} else if ("rank_tag".equals(name)) {
					biz.setRankTag(parser.nextText());
				} else if ("desc".equals(name)) {
					biz.setDescription(parser.nextText());
				} else if ("price".equals(name)) {
					biz.setPrice(parser.nextText());
				} else if ("volume".equals(name)) {
					biz.setVolumn(parser.nextText());
				} else if ("parking".equals(name)) {
					biz.setParking(parser.nextText());
				} else if ("worktime".equals(name)) {
					biz.setWorktime(parser.nextText());
				} else if ("hour24".equals(name)) {
					biz.setHour24(parseInt(parser.nextText(), 0));
				} else if ("packet".equals(name)) {
					biz.setPacket(parser.nextText());
				} else if ("degree".equals(name)) {
					biz.setDegree(parser.nextText());
				} else if ("star".equals(name)) {
					biz.setStar(parser.nextText());
				} else if ("charges".equals(name)) {
					biz.setCharges(parser.nextText());
				} else if ("star".equals(name)) {
					biz.setStar(parser.nextText());
				} else if ("taste".equals(name)) {
					biz.setTaste(parser.nextText());
				} else if ("takeaway".equals(name)) {
					biz.setTakeaway(parseInt(parser.nextText(), 0));
				} else if ("recommend_dish".equals(name)) {
					biz.setRecommendDish(parser.nextText());
				} else if ("surroundings".equals(name)) {
					biz.setSurroundings(parser.nextText());
				} else if ("atmosphere".equals(name)) {
					biz.setAtmosphere(parser.nextText());
				} else if ("networkstate".equals(name)) {
					biz.setNetworkstate(parser.nextText());
				} else if ("paid_state".equals(name)) {
					// ignored
				} else if ("partner_id".equals(name)) {
					// ignored
				} else if ("discount_count".equals(name)) {
					// Shares the discount fields with parseYouhui; whichever of the two is read
					// later decides the stored value.
					biz.setDiscountCount(parseInt(parser.nextText(), 0));
				} else if ("discount_id".equals(name)) {
					biz.setDiscountId(parser.nextText());
				} else if ("discount_title".equals(name)) {
					biz.setDiscountTitle(parser.nextText());
				} else if ("elongTel".equals(name)) {
					biz.setElongTel(parser.nextText());
				} else if ("score".equals(name)) {
					biz.setRating(parseDouble(parser.nextText(), 0.0));
				} else if ("bizDescriptor".equals(name)) {
					biz.setSpecial(parser.nextText());
				} else if ("extra".equals(name)) {
					// 基本内容
					biz.setExtras(parseExtras(parser));
				} else if ("more".equals(name)) {
					// 酒店本身更多内容
					biz.setMore(parseExtras(parser));
				} else if ("lowestPrice".equals(name)) {
					biz.setLowestPrice(parser.nextText());
				} else if ("hotelId".equals(name)) {
					biz.setHoteId(parser.nextText());
				} else if ("rooms".equals(name)) {
					biz.setRooms(parseRooms(parser));
				} else if ("fantongTel".equals(name)) {
					biz.setFantongTel(parser.nextText());
				} else if ("parent_id".equals(name)) {
					biz.setParentId(parser.nextText());
				} else if ("parent_name".equals(name)) {
					biz.setParentName(parser.nextText());
				}

				else if ("isPPC".equals(name)) {
					// Only the exact text "1" counts as true; "true" or " 1" give false.
					biz.setIsPPC("1".equals(parser.nextText()));
				} else if ("ppc_worktime".equals(name)) {
					biz.setPCCWorktime(parser.nextText());
				}
			}

			if (parser.getEventType() == XmlPullParser.END_TAG) {
				level--;
			}
		}
	}

	/**
	 * Builds a fresh group for one rooms element; a rooms element with no children gives an empty
	 * group, not null.
	 */
	private Group<HoteRoom> parseRooms(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		Group<HoteRoom> rooms = new Group<HoteRoom>();
		parseRoomItems(parser, rooms);

		return rooms;
	}

	/**
	 * Every direct child start tag becomes a HoteRoom whatever its name, since no tag name is
	 * checked at this level.
	 */
	private void parseRoomItems(XmlPullParser parser, Group<HoteRoom> rooms)
			throws XmlPullParserException, IOException {
		int level = 1;

		while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {

			if (parser.getEventType() == XmlPullParser.START_TAG) {
				level++;
				HoteRoom room = new HoteRoom();
				// parseRoomItem consumes the child up to its end tag, so the check below sees that
				// end tag and undoes the increment just made; the room is added only after it is
				// filled.
				parseRoomItem(parser, room);

				rooms.add(room);

			}

			if (parser.getEventType() == XmlPullParser.END_TAG) {
				level--;
			}
		}
	}

	/**
	 * Fills one room from its named child tags; tags with other names are passed over by the depth
	 * count.
	 */
	private void parseRoomItem(XmlPullParser parser, HoteRoom room)
			throws XmlPullParserException, IOException {

		int level = 1;

		while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				level++;
				String name = parser.getName();

				if ("roomTypeId".equals(name)) {
					room.setRoomTypeId(parser.nextText());
				} else if ("ratePlanId".equals(name)) {
					room.setRatePlanId(parser.nextText());
				} else if ("title".equals(name)) {
					room.setTitle(parser.nextText());
				} else if ("desc".equals(name)) {
					room.setDesc(parser.nextText());
				} else if ("reserveStatus".equals(name)) {
					room.setReserveStatus(parser.nextText());
				}
			}

			if (parser.getEventType() == XmlPullParser.END_TAG) {
				level--;
			}
		}
	}

	/**
	 * Serves both the extra and the more sections; the returned group is new and stays empty when
	 * the section holds no item or dianping tags.
	 */
	private Group<KeyValue> parseExtras(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		Group<KeyValue> keyValues = new Group<KeyValue>();
		parserKeyValuse(parser, keyValues);

		return keyValues;
	}

	/**
	 * Each item element at any depth in the section becomes a KeyValue filled by parserItem, in
	 * document order.
	 */
	private void parserKeyValuse(XmlPullParser parser,
			Group<KeyValue> keyValues) throws XmlPullParserException,
			IOException {
		int level = 1;
		while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				level++;
				String tag = parser.getName();

				if ("item".equals(tag)) {
					KeyValue keyValue = new KeyValue();
					parserItem(parser, keyValue);

					keyValues.add(keyValue);

				} else if ("dianping".equals(tag)) {
					// A Review-type entry has no key or value; the dianping contents are not
					// consumed here, so the loop keeps walking them and any item inside is added
					// after this marker.
					KeyValue keyValue = new KeyValue(KeyValue.Type.Review);
					keyValues.add(keyValue);
				}

			}

			if (parser.getEventType() == XmlPullParser.END_TAG) {
				level--;
			}
		}

	}

	/**
	 * Reads the key and value of one item; an item without one of them leaves that part unset.
	 */
	private void parserItem(XmlPullParser parser, KeyValue keyValue)
			throws XmlPullParserException, IOException {

		int innerLevel = 1;
		while (innerLevel > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				innerLevel++;
				String name = parser.getName();

				if ("key".equals(name)) {
					// Runs of whitespace, line breaks included, collapse to one space: "Free\n
					// parking" becomes "Free parking".
					String key = parser.nextText().replaceAll("\\s+", " ");
					keyValue.setKey(key);

					System.out.println(key);
				} else if ("value".equals(name)) {
					String value = parser.nextText().replaceAll("\\s+", " ");
					keyValue.setValue(value);

					System.out.println(value);
				}
			}

			if (parser.getEventType() == XmlPullParser.END_TAG) {
				innerLevel--;
			}
		}
	}
}
