/*
 * Turns one XML business search response into a BizList holding paging and keyword data, one Biz
 * per bizs element, and the filter options. parseInner walks the whole document and reads the
 * list-level tags itself. It parses each bizs element inline with a depth counter and passes
 * filter to parseOptions. The status check at the end decides between returning the list and
 * throwing.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizList;
import com.draronia.android.apps.aiguang.types.BizSearchFilter;
import com.draronia.android.apps.aiguang.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizSearchListParser extends AbstractParser<BizList> {
	@Override
	protected BizList parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		// The parser must already stand on the root start tag, or require throws.
		parser.require(XmlPullParser.START_TAG, null, null);
		BizList bizlist = new BizList();
		// The group is attached before parsing, so a response with no bizs tag still returns a
		// list with an empty group.
		Group<Biz> bizs = new Group<Biz>();
		bizlist.setBizs(bizs);

		int status = 0;
		String info = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(name)) {
					info = parser.nextText();
				} else if ("bizTotal".equals(name)) {
					bizlist.setBizTotal(parseInt(parser.nextText(), 0));
				} else if ("totalPage".equals(name)) {
					bizlist.setTotalPage(parseInt(parser.nextText(), 0));
				} else if ("curPage".equals(name)) {
					bizlist.setCurPage(parseInt(parser.nextText(), 0));
				} else if ("perPage".equals(name)) {
					bizlist.setPerPage(parseInt(parser.nextText(), 0));
				} else if ("radius".equals(name)) {
					bizlist.setRadius(parseInt(parser.nextText(), 0));
				} else if ("realRadius".equals(name)) {
					bizlist.setRealRadius(parseInt(parser.nextText(), 0));
				} else if ("isKeyCorrResult".equals(name)) {
					// Only the value 1 marks a corrected-keyword result; 0, 2 or text that does
					// not parse leave it false.
					bizlist.setIsKeyCorrResult(parseInt(parser.nextText(), 0) == 1);
				} else if ("keyword".equals(name)) {
					bizlist.setKeyword(parser.nextText());
				} else if ("queryKeyword".equals(name)) {
					bizlist.setQueryKeyword(parser.nextText());
				} else if ("corrkey".equals(name)) {
					bizlist.setCorrKeyword(parser.nextText());
				} else if ("addr".equals(name)) {
					bizlist.setAddr(parser.nextText());
				} else if ("extCityNum".equals(name)) {
					bizlist.setExtCityNum(parseInt(parser.nextText(), 0));
				} else if ("rankTagTree".equals(name)) {
					bizlist.setRankTagTree(parser.nextText());
				} else if ("bizs".equals(name)) {
					// Each bizs element holds one business: the Biz is added first and then filled
					// until the count, starting at 1 for the bizs tag, returns to 0 at its end
					// tag. A leaf child read by nextText ends on its own end tag, so the count
					// goes from 1 to 2 and back in the same pass.
					int inner_level = 1;
					Biz biz = new Biz();
					bizs.add(biz);
					while (inner_level > 0
							&& parser.next() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							inner_level++;
							name = parser.getName();
							if ("bid".equals(name)) {
								biz.setId(parser.nextText());
							} else if ("bizName".equals(name)) {
								biz.setName(parser.nextText());
							} else if ("bizInfo".equals(name)) {
								biz.setDescription(parser.nextText());
							} else if ("bizTel".equals(name)) {
								biz.setTel(parser.nextText());
							} else if ("bizAddr".equals(name)) {
								biz.setAddress(parser.nextText());
							} else if ("mapx".equals(name)) {
								biz.setMapX(parser.nextText());
							} else if ("mapy".equals(name)) {
								biz.setMapY(parser.nextText());
							} else if ("bizPicId".equals(name)) {
								biz.setLogo(parser.nextText());
							} else if ("distance".equals(name)) {
								biz.setDistance(parseDouble(
										parser.nextText(), 0.0));
							} else if ("bizNetRemarkCount".equals(name)) {
								biz.setNetRemarkCount(parser.nextText());
							} else if ("bizGoodRemarkRatio".equals(name)) {
								biz.setGoodRemarkRate(parser.nextText());
							} else if ("rank_tag".equals(name)) {
								biz.setRankTag(parser.nextText());
							} else if ("paid_state".equals(name)) {
								// Any positive number counts as paid, so "2" gives true; has_tuan
								// and has_youhui below follow the same rule.
								biz.setPaidBiz(parseInt(parser.nextText(), 0) > 0);
							} else if ("paid_level".equals(name)) {
								biz.setPaidLevel(parseInt(parser.nextText(), 0));
							} else if ("has_tuan".equals(name)) {
								biz.setHasTuan(parseInt(parser.nextText(), 0) > 0);
							} else if ("has_youhui".equals(name)) {
								biz.setHasDiscount(parseInt(parser.nextText(), 0) > 0);
							} else if ("bizStatus".equals(name)) {
								biz.setStatus(parseInt(parser.nextText(), 0));
							} else if("price".equals(name)){
								biz.setPrice(parser.nextText());
							}else if ("score".equals(name)) {
								biz.setRating(parseDouble(
										parser.nextText(), 0.0));
								
							}
							else if("elongTel".equals(name)){
								biz.setElongTel(parser.nextText());
							}else if("bizDescriptor".equals(name)){
								biz.setSpecial(parser.nextText());
							}
							else if ("isPPC".equals(name)) {
								// Only the exact text "1" sets these flags; any other text gives
								// false.
								biz.setIsPPC("1".equals(parser.nextText()));
							}else if ("isTop".equals(name)) {
								biz.setIsTop("1".equals(parser.nextText()));
							}
						}
						if (parser.getEventType() == XmlPullParser.END_TAG) {
							inner_level--;
						}
					}
				} else if ("filter".equals(name)) {
					parseOptions(parser, bizlist);
				}
			}
		}

		// 如果状态码是200或者没有返回状态码则表示成功，否则失败
		if (status == 200 || status == 0) {
			return bizlist;
		} else {
			// info is passed as read and is null when no info tag came; the parsed list is dropped
			// whenever the status is neither 200 nor 0.
			throw new AiguangException(info);
		}
	}
	
	/**
	 * Reads the filter section into a new group of BizSearchFilter that is attached to the list at
	 * once. Each option tag starts a new filter, and the key, searchkey, value and searchvalue
	 * tags fill the filter opened most recently, so they rely on an option tag having come before
	 * them. Tag names and setters do not match one to one: key goes to the title and searchkey to
	 * the key.
	 */
	private void parseOptions(XmlPullParser parser, BizList bizlist) throws XmlPullParserException, IOException{
		int inner_level = 1;
		Group<BizSearchFilter> options = new Group<BizSearchFilter>();
		bizlist.setSearchOptions(options);
		BizSearchFilter bsp = null;
		while (inner_level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				inner_level++;
				String name = parser.getName();
				if ("option".equals(name)) {
					bsp = new BizSearchFilter();
					options.add(bsp);
				}else if ("key".equals(name)) {
					bsp.setTitle(parser.nextText());
				}else if ("searchkey".equals(name)) {
					bsp.setKey(parser.nextText());
				}else if ("value".equals(name)) {
					bsp.setItemNames(parser.nextText());
				}else if ("searchvalue".equals(name)) {
					bsp.setItemValues(parser.nextText());
				}
			}

			if (parser.getEventType() == XmlPullParser.END_TAG) {
				inner_level--;
			}
		}
	}
}
