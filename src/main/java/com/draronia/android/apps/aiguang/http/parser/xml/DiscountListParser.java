/*
 * Builds a DiscountList, one page of deals, from a list response. The top-level totalpage element
 * sets the page count, the centrex and centrey elements are passed over, and each deal element
 * becomes a new Discount appended in document order. A deal is read by a depth-counting loop, and
 * a biz nested in it is read by a second loop that gives that Discount its own Biz. The status is
 * checked only after the whole document has been read.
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

public class DiscountListParser extends AbstractParser<DiscountList> {

	@Override
	protected DiscountList parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		// Throws XmlPullParserException unless the parser is on a start tag of any name.
		parser.require(XmlPullParser.START_TAG, null, null);
		DiscountList discountList = new DiscountList();
		Group<Discount> discounts = new Group<Discount>();
		discountList.setDiscounts(discounts);
		int status = 0;
		String info = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(name)) {
					info = parser.nextText();
				}
				
				else if("centrex".equals(name) || "centrey".equals(name)) {
					// ignored
				}
				else if("totalpage".equals(name)){
					// The page count falls back to 0 when the text cannot be parsed.
					discountList.setTotalPage(parseInt(parser.nextText(), 0));
				}
				else if ("deal".equals(name)) {
					Discount discount = new Discount();
					// The Discount is added before its fields are read, so an empty deal element
					// still yields an entry in the list.
					discounts.add(discount);
					// Depth inside deal. A leaf such as <title>T</title> raises it to 2, and
					// because nextText stops on the leaf's end tag, it drops back to 1 in the same
					// pass. Only the deal end tag brings it to 0.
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
								// The seconds left until the deal starts and until it ends, read
								// as longs with 0 as the fallback.
								discount.setStartSecondsLeft(parseLong(parser.nextText(), 0L));
							} else if ("lefte".equals(name)) {
								discount.setEndSecondsLeft(parseLong(parser.nextText(), 0L));
							} else if ("intro".equals(name)) {
								// The intro text is stored through the subtitle setter.
								discount.setSubitle(parser.nextText());
							} else if ("category".equals(name)) {
								discount.setCategory(parser.nextText());
							} else if ("desc".equals(name)) {
								discount.setDescription(parser.nextText());
							} else if ("limit".equals(name)) {
								// The purchase limit, with 0 as the fallback.
								discount.setLimit(parseInt(parser.nextText(), 0));
							} else if ("biz".equals(name)) {
								// A new Biz is made for every deal. This loop stops on the biz end
								// tag, which the deal loop's bottom check then counts to balance
								// the biz start tag.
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
											// The merchant's city arrives as bizcity in this
											// response.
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
		// info, which may be null.
		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}
		return discountList;
	}

}
